package rendavik.cs.com.rendavik.privateui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base for activities whose layouts and views are looked up by name. Subclasses get these hooks in
 * this fixed order: extras, layout, views, logic, listeners.
 */
public abstract class PayBaseActivity extends Activity implements View.OnClickListener {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Extras come first so the layout and views can use them. Listeners come last, once every
        // view is found.
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    protected abstract void getExtraParams();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * An unknown name resolves to 0, and setContentView(0) throws.
     */
    public void setContentView(String layoutName) {
        setContentView(ResourceUtil.getLayoutId(this, layoutName));
    }

    /**
     * An unknown name resolves to 0, so this returns null.
     */
    public View findViewById(String viewName) {
        return findViewById(ResourceUtil.getId(this, viewName));
    }
}
