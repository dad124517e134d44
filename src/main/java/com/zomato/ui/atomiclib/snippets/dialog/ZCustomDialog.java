/*
 * Builds and shows a dialog with a title, message and two text buttons, optionally with an image
 * header or a single-choice list. Builder collects texts, colors and listeners. Its show()
 * constructs the dialog and shows it, so that onCreate inflates a layout and fills ViewHolder;
 * only then does it bind text, visibility and click handlers to those views. Button taps pass
 * through PositiveClickListener and NegativeClickListener to a DialogClickListener, and list rows
 * pass through SingleItemClickListener. Any access through viewHolder needs onCreate to have run
 * first, since viewHolder is null until then.
 */
package com.zomato.ui.atomiclib.snippets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.zomato.sushilib.utils.theme.ResourceThemeResolver;
import com.zomato.ui.atomiclib.R;
import com.zomato.ui.atomiclib.atom.ZRoundedImageView;
import com.zomato.ui.atomiclib.atom.ZTextView;
import com.zomato.ui.atomiclib.init.AtomicUiKit;
import com.zomato.ui.atomiclib.utils.ViewUtilsKt;
import com.zomato.zimageloader.ZImageLoader;

import java.util.ArrayList;

public class ZCustomDialog extends Dialog {

    /**
     * Boolean argument key. When it is present and true, onCreate inflates the image layout and
     * makes the window background transparent.
     */
    public static final String KEY_LAYOUT_IMAGE_BOOLEAN = "layout_image";

    public final Context context;
    /**
     * Assigned at the end of onCreate, so it stays null until the dialog has been created or
     * shown.
     */
    public ViewHolder viewHolder;
    /**
     * Read only in onCreate to pick the layout. A null bundle selects the plain layout.
     */
    public final Bundle arguments;
    /**
     * These callback fields are filled by Builder.show(). Of the three, the dialog itself reads
     * only backPressListener.
     */
    public DialogClickListener dialogClickListener;
    public SingleItemSelectDialogClickListener singleItemSelectListener;
    public DialogBackPressListener backPressListener;

    public ZCustomDialog(Context context, Bundle args) {
        super(context);
        this.context = context;
        arguments = args;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature can't be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The image layout is used only when the key is set to true. A missing key, a false value
        // or a null bundle all fall through to the plain layout.
        if (arguments != null && arguments.containsKey(KEY_LAYOUT_IMAGE_BOOLEAN) && arguments.getBoolean(KEY_LAYOUT_IMAGE_BOOLEAN)) {
            setContentView(R.layout.dialog_zcustomimage);
            if (getWindow() != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            setContentView(R.layout.dialog_zcustom);
        }

        // Stretches the window to full screen width while the height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Built last because its constructor looks up views that exist only after setContentView.
        viewHolder = new ViewHolder();
    }

    /**
     * Works only after onCreate; before that, viewHolder is null and this call throws
     * NullPointerException.
     */
    public void setTitleTextViewType(int textViewType) {
        viewHolder.titleTextView.setTextViewType(textViewType);
    }

    /**
     * Non-static so its constructor can call this dialog's findViewById. Each field is null if the
     * inflated layout has no view with that id, which is why show() null-checks imageView.
     */
    public class ViewHolder {
        public ZCustomDialog container;
        public ZRoundedImageView imageView;
        public ZTextView titleTextView;
        public ZTextView messageTextView;
        public ZTextView positiveTextView;
        public ZTextView negativeTextView;
        public ListView listViewContainer;

        public ViewHolder() {
            container = ZCustomDialog.this;
            imageView = findViewById(R.id.zcustomdialog_image);
            titleTextView = findViewById(R.id.zcustomdialog_title);
            messageTextView = findViewById(R.id.zcustomdialog_message);
            positiveTextView = findViewById(R.id.zcustomdialog_positive_button);
            negativeTextView = findViewById(R.id.zcustomdialog_negative_button);
            listViewContainer = findViewById(R.id.listViewContainer);
        }
    }

    public interface DialogClickListener {
        void onPositiveButtonClicked(ZCustomDialog container);

        void onNegativeButtonClicked(ZCustomDialog container);
    }

    /**
     * Extends the button callback so one object can serve both the list rows and the two buttons
     * in single-choice mode.
     */
    public interface SingleItemSelectDialogClickListener extends DialogClickListener {
        void onItemClick(ZCustomDialog container, int position);
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the default back handling (cancel when cancelable) is skipped
        // entirely, so the listener has to close the dialog itself if that is wanted.
        if (backPressListener != null) {
            backPressListener.onDialogBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public interface DialogBackPressListener {
        void onDialogBackPressed();
    }

    /**
     * Mutable settings holder. Nothing reaches a dialog until show(), and each show() builds a
     * fresh dialog from the current field values.
     */
    public static class Builder implements NegativeDialogInterface {

        /**
         * Empty defaults mean the matching view is hidden unless a setter supplies text.
         */
        public String title = "";
        public String message = "";
        public String imageUrl;
        public DialogClickListener clickListener;
        public DialogInterface.OnCancelListener cancelListener;
        /**
         * A non-null list switches show() into single-choice mode, which shows the list and hides
         * the message.
         */
        public ArrayList<String> items = null;
        public String positiveText = "";
        public int positiveColor;
        public int negativeColor;
        public String negativeText = "";
        public final Context context;
        public Bundle arguments;
        /**
         * Handed to the list adapter as the initially checked row index; it is -1 unless
         * setSingleChoiceItems changes it.
         */
        public int selectedItem = -1;
        public SingleItemSelectDialogClickListener singleItemListener;
        public DialogBackPressListener backPressListener;

        public Builder(Context context) {
            this.context = context;
            // Both button colors start from the theme's themeColor400 attribute; the
            // ButtonProperties setters replace them.
            positiveColor = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor400);
            negativeColor = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor400);
        }

        // if you don't pass in any listener, then a default one will set to dismiss on click of buttons
        @Override
        public ZCustomDialog show() {
            // The arguments are handed over only at this point, so setArguments must run before
            // show() to affect the layout.
            ZCustomDialog zCustomDialog = new ZCustomDialog(context, arguments);
            if (arguments != null) {
                // create() runs onCreate now. show() below would also run it for a dialog not yet
                // created, so in both paths viewHolder exists before the bindings that follow.
                zCustomDialog.create();
            }

            zCustomDialog.show();
            // Caps the positive button at a third of the screen width; for example, a 1080 px
            // screen gives 360 px.
            zCustomDialog.viewHolder.positiveTextView.setMaxWidth(ViewUtilsKt.getScreenWidth() / 3);

            final String _imageUrl = imageUrl;
            // imageView is null when the inflated layout has no image view, and image binding is
            // skipped in that case.
            if (zCustomDialog.viewHolder.imageView != null) {
                // TextUtils.isEmpty treats null and empty alike, so an unset URL hides the image
                // view. The same rule applies to the texts below.
                if (!TextUtils.isEmpty(_imageUrl)) {
                    ZImageLoader.displayImage(zCustomDialog.viewHolder.imageView, _imageUrl, null);
                    zCustomDialog.viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    zCustomDialog.viewHolder.imageView.setVisibility(View.GONE);
                }
            }

            final String _positiveText = positiveText;
            if (!TextUtils.isEmpty(_positiveText)) {
                zCustomDialog.viewHolder.positiveTextView.setText(_positiveText);
                zCustomDialog.viewHolder.positiveTextView.setVisibility(View.VISIBLE);
            } else {
                zCustomDialog.viewHolder.positiveTextView.setVisibility(View.GONE);
            }
            // The color is applied even when the button is hidden.
            zCustomDialog.viewHolder.positiveTextView.setTextColor(positiveColor);

            final String _negativeText = negativeText;
            if (!TextUtils.isEmpty(_negativeText)) {
                zCustomDialog.viewHolder.negativeTextView.setText(_negativeText);
                zCustomDialog.viewHolder.negativeTextView.setVisibility(View.VISIBLE);
            } else {
                zCustomDialog.viewHolder.negativeTextView.setVisibility(View.GONE);
            }
            zCustomDialog.viewHolder.negativeTextView.setTextColor(negativeColor);

            final String _title = title;
            if (!TextUtils.isEmpty(_title)) {
                zCustomDialog.viewHolder.titleTextView.setText(_title);
                zCustomDialog.viewHolder.titleTextView.setVisibility(View.VISIBLE);
            } else {
                zCustomDialog.viewHolder.titleTextView.setVisibility(View.GONE);
            }

            final String _message = message;
            if (!TextUtils.isEmpty(_message)) {
                zCustomDialog.viewHolder.messageTextView.setText(_message);
                zCustomDialog.viewHolder.messageTextView.setVisibility(View.VISIBLE);
                // A message hides the list container. The items block further down runs later and
                // hides the message again, so a list wins when both are set.
                zCustomDialog.viewHolder.listViewContainer.setVisibility(View.GONE);
            } else {
                zCustomDialog.viewHolder.messageTextView.setVisibility(View.GONE);
            }
            // The same listener object is wrapped for both buttons; when none was supplied, a
            // dismissing default takes its place.
            DialogClickListener negativeListener = clickListener;
            if (negativeListener != null) {
                zCustomDialog.dialogClickListener = negativeListener;
                zCustomDialog.viewHolder.positiveTextView.setOnClickListener(new PositiveClickListener(zCustomDialog, negativeListener));
                zCustomDialog.viewHolder.negativeTextView.setOnClickListener(new NegativeClickListener(zCustomDialog, negativeListener));
            } else {
                negativeListener = new DismissDialogClickListener();
                // The default is written back into the builder, so a later show() on the same
                // builder takes the first branch with it. In this branch the dialog's
                // dialogClickListener field is left unset.
                clickListener = negativeListener;
                zCustomDialog.viewHolder.positiveTextView.setOnClickListener(new PositiveClickListener(zCustomDialog, negativeListener));
                zCustomDialog.viewHolder.negativeTextView.setOnClickListener(new NegativeClickListener(zCustomDialog, negativeListener));
            }

            DialogInterface.OnCancelListener cancelListener = this.cancelListener;
            // The dialog's cancel listener is set only when one was given.
            if (cancelListener != null) {
                zCustomDialog.setOnCancelListener(cancelListener);
            }

            ArrayList<String> items = this.items;
            // Single-choice mode shows the list and hides the message. It also rebinds both
            // buttons to the item listener, overriding the wiring above.
            if (items != null) {
                int selectedItem = this.selectedItem;
                final SingleItemSelectDialogClickListener singleItemListener = this.singleItemListener;
                zCustomDialog.viewHolder.listViewContainer.setVisibility(View.VISIBLE);
                zCustomDialog.viewHolder.messageTextView.setVisibility(View.GONE);
                SingleChoiceButtonsAdapter singleChoiceButtonsAdapter = new SingleChoiceButtonsAdapter(zCustomDialog.context, R.layout.single_choice_radio_button, items, selectedItem);
                zCustomDialog.viewHolder.listViewContainer.setAdapter(singleChoiceButtonsAdapter);
                // Rows get a SingleItemClickListener only when the listener is non-null. With a
                // null listener, both buttons also become no-ops, because the click wrappers skip
                // a null listener.
                if (singleItemListener != null) {
                    singleChoiceButtonsAdapter.setSingleChoiceItemClickListener(new SingleItemClickListener(zCustomDialog, singleItemListener));
                }
                zCustomDialog.singleItemSelectListener = singleItemListener;
                zCustomDialog.dialogClickListener = singleItemListener;
                zCustomDialog.viewHolder.positiveTextView.setOnClickListener(new PositiveClickListener(zCustomDialog, singleItemListener));
                zCustomDialog.viewHolder.negativeTextView.setOnClickListener(new NegativeClickListener(zCustomDialog, singleItemListener));
            }

            // Copied only when set, so the dialog otherwise keeps default back handling.
            if (backPressListener != null) {
                zCustomDialog.backPressListener = backPressListener;
            }

            return zCustomDialog;
        }

        @Override
        public BaseDialogInterface setTitle(int title) {
            // Resource-id overloads resolve the string through AtomicUiKit.getString at call time,
            // not at show().
            this.title = AtomicUiKit.getString(title);
            return this;
        }

        @Override
        public BaseDialogInterface setMessage(int message) {
            this.message = AtomicUiKit.getString(message);
            return this;
        }

        @Override
        public NegativeDialogInterface setPositiveButtonText(int text) {
            this.positiveText = AtomicUiKit.getString(text);
            return this;
        }

        @Override
        public BaseDialogInterface setNegativeButtonText(int text) {
            this.negativeText = AtomicUiKit.getString(text);
            return this;
        }

        /**
         * Not chainable. It has to run before show(), because show() passes the arguments to the
         * dialog constructor.
         */
        public void setArguments(Bundle arguments) {
            this.arguments = arguments;
        }

        public BaseDialogInterface setDialogBackPressListener(final DialogBackPressListener backPressListener) {
            this.backPressListener = backPressListener;
            return this;
        }

        @Override
        public BaseDialogInterface setDialogClickListener(DialogClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * A null or empty URL hides the image view in show().
         */
        public BaseDialogInterface setImage(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        @Override
        public BaseDialogInterface setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public BaseDialogInterface setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public BaseDialogInterface setNegativeButtonProperties(int text, int textColor) {
            this.negativeText = AtomicUiKit.getString(text);
            this.negativeColor = textColor;
            return this;
        }

        @Override
        public NegativeDialogInterface setPositiveButtonProperties(int text, int textColor) {
            this.positiveText = AtomicUiKit.getString(text);
            this.positiveColor = textColor;
            return this;
        }

        @Override
        public NegativeDialogInterface setPositiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        @Override
        public BaseDialogInterface setNegativeButtonProperties(String text, int textColor) {
            this.negativeText = text;
            this.negativeColor = textColor;
            return this;
        }

        @Override
        public BaseDialogInterface setNegativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        @Override
        public NegativeDialogInterface setPositiveButtonProperties(String text, int textColor) {
            this.positiveText = text;
            this.positiveColor = textColor;
            return this;
        }

        @Override
        public BaseDialogInterface setSingleChoiceItems(ArrayList<String> items, int checkedItem, SingleItemSelectDialogClickListener singleItemSelectDialogClickListener) {
            singleItemListener = singleItemSelectDialogClickListener;
            this.items = items;
            this.selectedItem = checkedItem;
            return this;
        }

        @Override
        public BaseDialogInterface setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }
    }
}
