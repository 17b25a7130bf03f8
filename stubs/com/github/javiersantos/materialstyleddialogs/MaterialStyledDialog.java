/*
 * Stand-in for material-styled-dialogs' MaterialStyledDialog (not served by any registry):
 * the Builder hands every setting on to material-dialogs' MaterialDialog.Builder, and the
 * shown dialog is a MaterialDialog. The darker overlay and icon animation have no
 * counterpart there and are ignored.
 */
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private final MaterialDialog dialog;

    private MaterialStyledDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {

        private final MaterialDialog.Builder builder;

        public Builder(Context context) {
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int stringRes) {
            builder.title(stringRes);
            return this;
        }

        public Builder setDescription(int stringRes) {
            builder.content(stringRes);
            return this;
        }

        /**
         * In this stub the header colour only tints the title text; the real library paints its
         * coloured header with it.
         */
        public Builder setHeaderColor(int colorRes) {
            builder.titleColorRes(colorRes);
            return this;
        }

        public Builder withDarkerOverlay(boolean withDarkerOverlay) {
            // material-dialogs has no darker overlay.
            return this;
        }

        public Builder withIconAnimation(boolean withAnimation) {
            // material-dialogs has no icon animation.
            return this;
        }

        /**
         * Here the icon appears beside the title as a MaterialDialog icon, not in the real
         * library's large header.
         */
        public Builder setIcon(int drawableRes) {
            builder.iconRes(drawableRes);
            return this;
        }

        public Builder setPositiveText(int stringRes) {
            builder.positiveText(stringRes);
            return this;
        }

        public Builder setNegativeText(int stringRes) {
            builder.negativeText(stringRes);
            return this;
        }

        public Builder setNeutralText(int stringRes) {
            builder.neutralText(stringRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public MaterialStyledDialog show() {
            return new MaterialStyledDialog(builder.show());
        }
    }
}
