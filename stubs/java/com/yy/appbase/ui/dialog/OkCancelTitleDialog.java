// Stand-in for the host app's OK/cancel dialog with a title (com.yy.appbase.ui.dialog.OkCancelTitleDialog).
package com.yy.appbase.ui.dialog;

public class OkCancelTitleDialog extends OkCancelDialog {
    private OkCancelTitleDialog(OkCancelDialog.Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final OkCancelDialog.Builder b = new OkCancelDialog.Builder();

        public Builder title(String v) { b.title = v; return this; }
        public Builder message(String v) { b.message(v); return this; }
        public Builder okLabel(String v) { b.okLabel(v); return this; }
        public Builder setCancelLabel(String v) { b.setCancelLabel(v); return this; }
        public Builder listener(OkCancelDialogListener v) { b.listener(v); return this; }

        public OkCancelTitleDialog build() {
            return new OkCancelTitleDialog(b);
        }
    }
}
