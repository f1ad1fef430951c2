/*
 * Keeps the context it is given and exposes no methods of its own.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;

/**
 * 游戏页 "Contact" 接口
 */
public class CSContact {
    private Context mContext;

    public CSContact(Context context) {
        mContext = context;
    }
}
