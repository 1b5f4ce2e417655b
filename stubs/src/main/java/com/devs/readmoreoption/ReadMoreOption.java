// Small working replacement of the ReadMoreOption library, written for this app's calls: text
// longer than the limit (textLength(n, TYPE_LINE) lines or (n, TYPE_CHARACTER) characters) shows
// cut, followed by the "more" label in its colour; a tap on the label shows the whole text followed
// by the "less" label, and a tap on that goes back. Text within the limit shows as it is.
package com.devs.readmoreoption;

import android.animation.LayoutTransition;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Cuts text to a line or character limit and adds tappable more/less labels, with one
 * Builder-built instance reusable across TextViews.
 */
public class ReadMoreOption {

    public static final int TYPE_LINE = 1;
    public static final int TYPE_CHARACTER = 2;

    private final Builder options;

    private ReadMoreOption(Builder options) {
        this.options = options;
    }

    public void addReadMoreTo(final TextView textView, final CharSequence text) {
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.setText(text);
        if (options.textLengthType == TYPE_CHARACTER) {
            if (text.length() > options.textLength) {
                showLess(textView, text, text.subSequence(0, options.textLength));
            }
            return;
        }
        // Lines are known only once the view has been laid out with this text.
        textView.post(() -> {
            Layout layout = textView.getLayout();
            if (!textView.getText().toString().equals(text.toString()) // rebound meanwhile
                    || layout == null || layout.getLineCount() <= options.textLength) {
                return;
            }
            // Keep what fits in the allowed lines, less room for the label.
            int end = layout.getLineEnd(options.textLength - 1) - options.moreLabel.length() - 1;
            showLess(textView, text, text.subSequence(0, Math.max(end, 0)));
        });
    }

    private void showLess(TextView textView, CharSequence text, CharSequence cut) {
        setWithLabel(textView, cut, options.moreLabel, options.moreLabelColor,
                () -> setWithLabel(textView, text, options.lessLabel, options.lessLabelColor,
                        () -> showLess(textView, text, cut)));
    }

    private void setWithLabel(TextView textView, CharSequence text, String label, int color,
                              Runnable onTap) {
        SpannableStringBuilder shown = new SpannableStringBuilder(text).append(" ");
        int start = shown.length();
        shown.append(label);
        shown.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onTap.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(options.labelUnderLine);
            }
        }, start, shown.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (options.expandAnimation && textView.getParent() instanceof ViewGroup
                && ((ViewGroup) textView.getParent()).getLayoutTransition() == null) {
            LayoutTransition transition = new LayoutTransition();
            transition.enableTransitionType(LayoutTransition.CHANGING);
            ((ViewGroup) textView.getParent()).setLayoutTransition(transition);
        }
        textView.setText(shown);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {

        /**
         * These fields start at Java's zero values here (length 0, labels null, colour 0, which
         * draws the label transparent), unlike the library's Builder, which has its own default
         * length, labels and colours; so every option the caller relies on must be set.
         */
        private int textLength;
        private int textLengthType;
        private String moreLabel;
        private String lessLabel;
        private int moreLabelColor;
        private int lessLabelColor;
        private boolean labelUnderLine;
        private boolean expandAnimation;

        /**
         * The context is neither kept nor used in this stub.
         */
        public Builder(Context context) {
        }

        public Builder textLength(int length, int textLengthType) {
            this.textLength = length;
            this.textLengthType = textLengthType;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder lessLabel(String lessLabel) {
            this.lessLabel = lessLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder lessLabelColor(int lessLabelColor) {
            this.lessLabelColor = lessLabelColor;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        public Builder expandAnimation(boolean expandAnimation) {
            this.expandAnimation = expandAnimation;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
