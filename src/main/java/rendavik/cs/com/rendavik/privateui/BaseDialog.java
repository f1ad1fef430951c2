/*
 * Base for dialogs that build their content through four subclass hooks and size their window from
 * the screen. The constructors choose the style (CSDialogStyle unless a name is given) and the
 * sizing mode. onCreate removes the title, runs loadLayout, findViewById, processLogic and
 * setListener in that order, then sets window size and gravity and turns off dismissal by touching
 * outside. Layouts and views are looked up by resource name through ResourceUtil.
 */
package rendavik.cs.com.rendavik.privateui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import rendavik.cs.com.rendavik.util.CommonUtil;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * A scale of 0, the default, means no size is computed, and the window keeps the size from its
     * style and layout unless matchParent is set.
     */
    private float mScale;
    private float mWidthScale;
    /**
     * When true, the dialog fills the width and height metrics, and any scale is ignored.
     */
    private boolean mMatchParent;
    /**
     * Centered by default; only the constructor taking an int gravity changes it.
     */
    private int gravity_direction = Gravity.CENTER;

    public BaseDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
    }

    public BaseDialog(Context context, boolean matchParent) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        this.mMatchParent = matchParent;
    }

    public BaseDialog(Context context, float scaleRatio) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scaleRatio;
    }

    /**
     * widthScale is applied only in landscape, as a fraction of the screen width.
     */
    public BaseDialog(Context context, float scaleRatio, float widthScale) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scaleRatio;
        mWidthScale = widthScale;
    }

    public BaseDialog(Context context, float scaleRatio, int gravityDirection) {
        super(context, ResourceUtil.getStyleId(context, "CSDialogStyle"));
        mScale = scaleRatio;
        gravity_direction = gravityDirection;
    }

    public BaseDialog(Context context, float scaleRatio, String styleId) {
        super(context, ResourceUtil.getStyleId(context, styleId));
        mScale = scaleRatio;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate and before any content is set, because a window
        // feature cannot be requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The hooks run before the window attributes are set, so subclasses install their content
        // first.
        initView();
        Window dialogWindow = this.getWindow();
        // A transparent window background leaves only the layout's own background visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (mMatchParent) {
            lp.width = CommonUtil.getWidthMetrics(this.getContext());
            lp.height = CommonUtil.getHeightMetrics(this.getContext());
        } else {
            if (mScale != 0) {
                int orientation = CommonUtil.getScreenDirection(this
                        .getContext());
                // In portrait, width is derived from the scale, and height from the width.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int screenWidth = CommonUtil
                            .getScreenWidth(this.getContext());
                    // Portrait width is bucketed by screen width, for example at scale 1: 720 or
                    // more gives 420dp, 480 to 719 gives 380dp, and below 480 gives 90% of the
                    // width metrics regardless of scale.
                    if (screenWidth >= 720) {
                        lp.width = CommonUtil.dip2px(this.getContext(), 420
                                * mScale);
                    } else if (screenWidth >= 480) {
                        lp.width = CommonUtil.dip2px(this.getContext(), mScale * 380);
                    } else {
                        lp.width = CommonUtil.getWidthMetrics(this.getContext()) * 9 / 10;
                    }
                    // Height is width × 1.0666667 × scale, so a width of 900 px at scale 1 gives
                    // 960 px.
                    lp.height = (int) (lp.width * 1.0666667f * mScale);
                } else {
                    int screenHeight = CommonUtil.getScreenHeight(this.getContext());
                    if (screenHeight >= 720) {
                        lp.height = CommonUtil.dip2px(this.getContext(), 420 * mScale);
                    } else if (screenHeight >= 480) {
                        lp.height = CommonUtil.dip2px(this.getContext(), mScale * 380);
                    } else {
                        // On landscape screens shorter than 480, height is 88% of the height
                        // metrics multiplied by the scale.
                        lp.height = (int) (CommonUtil.getHeightMetrics(this.getContext()) * 0.88f * mScale);
                    }
                    // Width defaults to half the width metrics; a non-zero widthScale replaces it,
                    // so 0.6 on a width of 1920 gives 1152.
                    lp.width = CommonUtil.getWidthMetrics(this.getContext()) * 8 / 16;
                    if (mWidthScale != 0) {
                        lp.width = (int) (CommonUtil.getWidthMetrics(this.getContext()) * mWidthScale);
                    }
                }
            }
        }
        // Gravity and the outside-touch setting apply in every sizing mode, including when no size
        // was computed.
        lp.gravity = gravity_direction;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // loadLayout must run first so the views exist when findViewById looks them up; listeners
        // are attached last, after processLogic.
        loadLayout();
        findViewById();
        processLogic();
        setListener();
    }

    protected abstract void loadLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * Resolves the layout name to an id through ResourceUtil and then sets it as the content.
     */
    public void setContentView(String layoutName) {
        super.setContentView(ResourceUtil.getLayoutId(getContext(), layoutName));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Resolves the view name to an id and returns whatever the standard lookup finds for that id.
     */
    public View findViewById(String viewName) {
        return super.findViewById(ResourceUtil.getId(getContext(), viewName));
    }
}
