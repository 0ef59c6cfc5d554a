// Stand-in for it.sephiroth.android.library.tooltip.Tooltip: a text shown in a PopupWindow
// beside its anchor view. It closes on a touch inside or outside as its close policy says, or
// when its time is up. The style id is applied to the text view (text colour, background, padding).
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class Tooltip {

    public enum Gravity {
        BOTTOM
    }

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public static class ClosePolicy {
        boolean closeInside;
        boolean consumeInside;
        boolean closeOutside;
        boolean consumeOutside;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            closeInside = close;
            consumeInside = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            closeOutside = close;
            consumeOutside = consume;
            return this;
        }
    }

    public static class Builder {
        View anchor;
        ClosePolicy closePolicy = new ClosePolicy();
        long showDuration;
        CharSequence text;
        int maxWidth;
        boolean fitToScreen;
        int styleId;

        public Builder(int id) {
        }

        /** BOTTOM, the only gravity, puts the tooltip under the anchor. */
        public Builder anchor(View view, Gravity gravity) {
            anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            closePolicy = policy;
            showDuration = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder fitToScreen(boolean fit) {
            fitToScreen = fit;
            return this;
        }

        /** The stand-in draws a plain box: no arrow. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** The stand-in never dims the screen behind the tooltip. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipView {
        private final Builder builder;
        private final PopupWindow popup;

        TooltipView(Context context, Builder builder) {
            this.builder = builder;
            TextView text = new TextView(context, null, 0, builder.styleId);
            text.setText(builder.text);
            if (builder.maxWidth > 0) {
                text.setMaxWidth(builder.maxWidth);
            }
            popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setClippingEnabled(builder.fitToScreen);
            popup.setOutsideTouchable(true);
            popup.setTouchInterceptor((v, event) -> {
                boolean outside = event.getAction() == MotionEvent.ACTION_OUTSIDE;
                boolean inside = event.getAction() == MotionEvent.ACTION_DOWN;
                ClosePolicy policy = builder.closePolicy;
                if ((outside && policy.closeOutside) || (inside && policy.closeInside)) {
                    popup.dismiss();
                }
                return (outside && policy.consumeOutside) || (inside && policy.consumeInside);
            });
        }

        public void show() {
            final View anchor = builder.anchor;
            if (anchor.isAttachedToWindow()) {
                showNow();
            } else {
                // A view posts its tasks once it is attached, so the tooltip waits for its anchor.
                anchor.post(this::showNow);
            }
        }

        private void showNow() {
            popup.showAsDropDown(builder.anchor);
            if (builder.showDuration > 0) {
                builder.anchor.postDelayed(popup::dismiss, builder.showDuration);
            }
        }
    }
}
