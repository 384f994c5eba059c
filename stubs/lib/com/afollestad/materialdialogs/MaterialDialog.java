// Stand-in for Material Dialogs' MaterialDialog and its Builder: a dialog with a title, a custom view or an item list, and two buttons.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The dialog keeps its Builder and reads the callbacks and the dismiss listener from it when they
 * are needed, so callbacks set on the Builder after show() still take effect.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /** Returns true to mark the item as the pick. */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private final List<TextView> itemViews = new ArrayList<>();
    private int selectedIndex;

    MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        this.selectedIndex = builder.selectedIndex;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (MaterialDialog.this.builder.dismissListener != null) {
                    MaterialDialog.this.builder.dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    private View buildContent() {
        Context context = builder.context;
        int pad = dp(24);
        int textColor = Color.BLACK;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, dp(8));
        root.setBackgroundColor(Color.WHITE);

        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(20);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextColor(textColor);
            title.setPadding(0, 0, 0, dp(16));
            root.addView(title);
        }

        if (builder.customView != null) {
            View content = builder.customView;
            if (builder.wrapInScrollView) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(content);
                content = scroll;
            }
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        } else if (builder.items != null) {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < builder.items.size(); i++) {
                final int which = i;
                TextView item = builder.singleChoiceCallback != null ? new RadioButton(context) : new TextView(context);
                item.setText(builder.items.get(i));
                item.setTextSize(16);
                item.setTextColor(textColor);
                item.setMinHeight(dp(48));
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, which);
                    }
                });
                itemViews.add(item);
                list.addView(item);
            }
            markSelection();
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }

        // Only negative and positive buttons are built in this stub, while Material Dialogs also
        // offers a neutral button, which this Builder has no way to set.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        if (builder.negativeText != null) {
            buttons.addView(actionButton(builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE));
        }
        if (builder.positiveText != null) {
            buttons.addView(actionButton(builder.positiveText, builder.positiveColor, DialogAction.POSITIVE));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private Button actionButton(CharSequence text, int color, final DialogAction action) {
        Button button = new Button(builder.context);
        button.setText(text);
        // 0 means no colour was given, so the button keeps its default text colour.
        if (color != 0) {
            button.setTextColor(color);
        }
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(action);
            }
        });
        return button;
    }

    private void onActionClick(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            // Without alwaysCallSingleChoiceCallback the pick is reported when the choice is confirmed.
            if (builder.singleChoiceCallback != null && !builder.alwaysCallSingleChoiceCallback && selectedIndex >= 0) {
                builder.singleChoiceCallback.onSelection(this, itemViews.get(selectedIndex), selectedIndex, builder.items.get(selectedIndex));
            }
            if (builder.onPositiveCallback != null) {
                builder.onPositiveCallback.onClick(this, action);
            }
        } else if (builder.onNegativeCallback != null) {
            builder.onNegativeCallback.onClick(this, action);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private void onItemClick(View itemView, int which) {
        CharSequence text = builder.items.get(which);
        if (builder.singleChoiceCallback != null) {
            if (!builder.alwaysCallSingleChoiceCallback || builder.singleChoiceCallback.onSelection(this, itemView, which, text)) {
                selectedIndex = which;
            }
            markSelection();
            // With a positive button the pick waits for it, so the dialog stays open.
            if (builder.autoDismiss && builder.positiveText == null) {
                dismiss();
            }
            return;
        }
        if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, itemView, which, text);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    private void markSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            if (itemViews.get(i) instanceof RadioButton) {
                ((RadioButton) itemViews.get(i)).setChecked(i == selectedIndex);
            }
        }
    }

    private int dp(int value) {
        return (int) (value * builder.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class Builder {
        final Context context;
        CharSequence title;
        CharSequence positiveText;
        CharSequence negativeText;
        int positiveColor;
        int negativeColor;
        View customView;
        boolean wrapInScrollView;
        List<CharSequence> items;
        int selectedIndex = -1;
        ListCallback listCallback;
        ListCallbackSingleChoice singleChoiceCallback;
        boolean alwaysCallSingleChoiceCallback;
        SingleButtonCallback onPositiveCallback;
        SingleButtonCallback onNegativeCallback;
        DialogInterface.OnDismissListener dismissListener;
        boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder items(Collection collection) {
            this.items = new ArrayList<>();
            for (Object item : collection) {
                this.items.add(item.toString());
            }
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = new ArrayList<>(Arrays.asList(items));
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder alwaysCallSingleChoiceCallback() {
            this.alwaysCallSingleChoiceCallback = true;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Every dialog has the light look. */
        public Builder theme(Theme theme) {
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        /**
         * This stub's Builder can only make a dialog through show(), while Material Dialogs'
         * Builder also has build() to create the dialog without showing it.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
