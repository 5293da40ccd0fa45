/*
 * EditText that handles the paste menu item itself: it inserts the first clip item as plain text
 * in place of the selection. Every other menu item goes to the default handling.
 */
package com.galvito.pilaipiwang.ui.view.chatview;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat's text box; pasting puts in the clipboard's text as plain text.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Pastes only when the clipboard service exists and holds a clip with at least one
            // item.
            if (clip != null && clip.hasPrimaryClip() && clip.getPrimaryClip().getItemCount() > 0) {
                CharSequence text = clip.getPrimaryClip().getItemAt(0).coerceToText(getContext());
                // Clamps the selection indices to 0 and orders them. With no cursor (-1), the text
                // goes in at the start, and a backward selection still replaces the right range.
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                // coerceToText turns any clip item into text, and toString drops any styling
                // spans, so only plain characters are inserted.
                getEditableText().replace(Math.min(start, end), Math.max(start, end), text.toString());
            }
            // Paste is reported as handled even when nothing was inserted, so the default paste
            // never runs.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
