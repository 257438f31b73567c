package com.lorlatra.common.dbtprivacy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.ref.WeakReference;

/**
 * A modal pop-up alert: the layout of getMainLayoutId() in a dialog sized by
 * getDesireDialogSize() (a size of 0 or less wraps the content). The content view is created in
 * the constructor, so subclasses can use their views right after super(...).
 */
public abstract class CustomBPWindow {

    public interface ItemClickListener {
        /**
         * @return true to dismiss the alert
         */
        boolean itemClick(int adapterIndex, int index);

        void viewDismiss();
    }

    private final WeakReference<Context> mContext;
    protected ItemClickListener mItemClick;
    public Dialog mAlertDialogue;
    private final View mContentView;

    public CustomBPWindow(Context ctx, ItemClickListener itemClickListener) {
        mContext = new WeakReference<Context>(ctx);
        mItemClick = itemClickListener;
        mContentView = onCreateContentView(ctx);
    }

    protected abstract int getMainLayoutId();

    protected abstract BasePopUpAlert.Size getDesireDialogSize();

    public View onCreateContentView(Context ctx) {
        return LayoutInflater.from(ctx).inflate(getMainLayoutId(), null);
    }

    protected boolean allowBackPress() {
        return true;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    public Context getContext() {
        return mContext.get();
    }

    public int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Sets the dialog up before it shows: back press, outside touch and the window size.
     */
    protected void configuration() {
        mAlertDialogue.setCancelable(allowBackPress());
        mAlertDialogue.setCanceledOnTouchOutside(clickBackgroundDismiss());
        Window window = mAlertDialogue.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        BasePopUpAlert.Size size = getDesireDialogSize();
        window.setLayout(size.getWidth() > 0 ? size.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                size.getHeight() > 0 ? size.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showPopupWindow() {
        mAlertDialogue = new Dialog(getContext());
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialogue.setContentView(mContentView);
        configuration();
        mAlertDialogue.show();
    }

    public void dismiss() {
        if (mAlertDialogue != null && mAlertDialogue.isShowing()) {
            mAlertDialogue.dismiss();
        }
    }
}
