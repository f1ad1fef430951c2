/*
 * A consent dialog built on BaseDialog from the layout named cs_dialog_privacy. Its three
 * agreement links each open Agreement with a different type extra. Agree stores the consent flag,
 * closes the dialog and calls the caller's onFinish. Refuse closes the dialog and finishes the
 * host activity without calling back.
 */
package rendavik.cs.com.rendavik.privateui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import rendavik.cs.com.rendavik.http.CSMasterPrivateCallBack;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;

/**
 * Asks for consent to the agreements. Agree remembers it and goes on; refuse closes the activity.
 */
public class PrivacyDialog extends BaseDialog {
    /**
     * Preference key under which agreement is saved as boolean true.
     */
    public static final String KEY_AGREED = "privacy_agreed";
    private Activity mActivity;
    private CSMasterPrivateCallBack mCallBack;
    private View tvYhxy;
    private View tvYsxy;
    private View tvEtyx;
    private View btnAgree;
    private View btnRefuse;

    public PrivacyDialog(Activity activity, CSMasterPrivateCallBack callBack) {
        // The activity is kept separately because onClick needs it to start Agreement and to
        // finish on refusal.
        super(activity, 0.9f);
        mActivity = activity;
        mCallBack = callBack;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_privacy");
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name, so each must exist in the layout under exactly
        // these ids or setListener will fail on a null.
        tvYhxy = findViewById("tv_yhxy");
        tvYsxy = findViewById("tv_ysxy");
        tvEtyx = findViewById("tv_etyx");
        btnAgree = findViewById("btn_agree");
        btnRefuse = findViewById("btn_refuse");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        tvYhxy.setOnClickListener(this);
        tvYsxy.setOnClickListener(this);
        tvEtyx.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields set in findViewById.
        if (v == tvYhxy) {
            openAgreement("yhxy");
        } else if (v == tvYsxy) {
            openAgreement("ysxy");
        } else if (v == tvEtyx) {
            openAgreement("etyx");
        } else if (v == btnAgree) {
            // The flag is written before onFinish, so it is already stored when the callback's
            // work begins.
            SharedPreferenceUtil.savePreference(mActivity, KEY_AGREED, true);
            // Dismissed before the callback, so anything onFinish shows does not appear under this
            // dialog.
            dismiss();
            mCallBack.onFinish();
        } else if (v == btnRefuse) {
            // Refusal finishes the host activity and never calls onFinish.
            dismiss();
            mActivity.finish();
        }
    }

    /**
     * Each link starts Agreement with only the "type" extra set. The dialog stays open behind it.
     */
    private void openAgreement(String type) {
        Intent intent = new Intent(mActivity, Agreement.class);
        intent.putExtra("type", type);
        mActivity.startActivity(intent);
    }
}
