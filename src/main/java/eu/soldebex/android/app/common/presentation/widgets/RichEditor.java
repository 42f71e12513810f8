/*
 * Wraps a plain EditText and keeps formatting as spans on its text. The text is converted to HTML
 * with Html.toHtml when read and from HTML with Html.fromHtml when set. Selection styles cover the
 * selected range. Paragraph styles find the line around the cursor through paragraphBounds and
 * attach a paragraph span there.
 */
package eu.soldebex.android.app.common.presentation.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A text editor whose content is read and written as HTML. The style calls act on the selected
 * text (bold, italic, links) or on the paragraph around the cursor (lists, indents, alignment).
 */
public class RichEditor extends FrameLayout {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    public interface AfterInitialLoadListener {
        void onAfterInitialLoad(boolean isReady);
    }

    /**
     * Indent step in pixels, as LeadingMarginSpan.Standard takes it.
     */
    private static final int INDENT_WIDTH = 40;

    private final EditText editor;
    private OnTextChangeListener onTextChangeListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        editor = new EditText(context);
        editor.setGravity(Gravity.TOP | Gravity.START);
        editor.setBackground(null);
        addView(editor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The whole text is converted on every text edit, including those from setHtml,
                // setNumbers and insertLink. Adding a span alone does not reach this watcher.
                if (onTextChangeListener != null) onTextChangeListener.onTextChange(getHtml());
            }
        });
    }

    public String getHtml() {
        Editable text = editor.getText();
        // Each newline-separated line becomes its own paragraph element.
        return text.length() == 0 ? "" : Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE).trim();
    }

    public void setHtml(String html) {
        // A null value clears the editor. setText counts as an edit, so the change listener then
        // gets the HTML back.
        editor.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
    }

    public void setPlaceholder(String placeholder) {
        editor.setHint(placeholder);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // During the superclass constructor, editor is not yet assigned and padding stays on the
        // frame; later calls pad the inner EditText instead.
        if (editor == null) {
            super.setPadding(left, top, right, bottom);
        } else {
            editor.setPadding(left, top, right, bottom);
        }
    }

    public void setInputEnabled(boolean enabled) {
        editor.setEnabled(enabled);
    }

    public void focusEditor() {
        editor.requestFocus();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    /**
     * The editor is ready as soon as it is created, so the listener is told at once.
     */
    public void setOnInitialLoadListener(AfterInitialLoadListener listener) {
        if (listener != null) listener.onAfterInitialLoad(true);
    }

    public void setBold() {
        styleSelection(new StyleSpan(Typeface.BOLD));
    }

    public void setItalic() {
        styleSelection(new StyleSpan(Typeface.ITALIC));
    }

    public void setBullets() {
        styleParagraph(new BulletSpan());
    }

    /**
     * Numbers the lines of the paragraph around the cursor: "1. ", "2. " and so on.
     */
    public void setNumbers() {
        Editable text = editor.getText();
        int[] paragraph = paragraphBounds();
        int number = 1;
        int lineStart = paragraph[0];
        // Example: for "ab\ncd" with the cursor in "ab", the bounds are 0..3. "1. " is inserted at
        // 0 and the end moves to 6. The newline found at 5 is the paragraph's own end, so the loop
        // stops.
        while (lineStart <= paragraph[1] && lineStart <= text.length()) {
            String prefix = number++ + ". ";
            text.insert(lineStart, prefix);
            paragraph[1] += prefix.length();
            int next = text.toString().indexOf('\n', lineStart);
            if (next < 0 || next >= paragraph[1] - 1) break;
            lineStart = next + 1;
        }
    }

    public void setIndent() {
        styleParagraph(new LeadingMarginSpan.Standard(INDENT_WIDTH));
    }

    /**
     * Removes one indent from the paragraph around the cursor.
     */
    public void setOutdent() {
        int[] paragraph = paragraphBounds();
        LeadingMarginSpan.Standard[] spans = editor.getText()
                .getSpans(paragraph[0], paragraph[1], LeadingMarginSpan.Standard.class);
        // Only LeadingMarginSpan.Standard spans, the kind setIndent adds, are matched, so bullets
        // stay. One span goes per call.
        if (spans.length > 0) editor.getText().removeSpan(spans[spans.length - 1]);
    }

    /**
     * Inserts [title] at the cursor, linked to [url].
     */
    public void insertLink(String url, String title) {
        Editable text = editor.getText();
        // With no cursor the selection start is -1, so the link goes at 0; any selected text stays
        // after the inserted title.
        int start = Math.max(editor.getSelectionStart(), 0);
        text.insert(start, title);
        // title must not be empty, since a zero-length span is rejected with this flag.
        text.setSpan(new URLSpan(url), start, start + title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setAlignLeft() {
        styleParagraph(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));
    }

    public void setAlignRight() {
        styleParagraph(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE));
    }

    private void styleSelection(Object span) {
        int start = Math.max(editor.getSelectionStart(), 0);
        int end = Math.max(editor.getSelectionEnd(), 0);
        // With no selection nothing is styled. Each call adds a new span, so applying bold twice
        // does not remove it.
        if (start == end) return;
        // The selection start may lie after its end. EXCLUSIVE_INCLUSIVE lets text typed right
        // after the range take the style.
        editor.getText().setSpan(span, Math.min(start, end), Math.max(start, end), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private void styleParagraph(Object span) {
        int[] paragraph = paragraphBounds();
        // Paragraph spans must start at 0 or after a newline and end after one or at the text's
        // end.
        editor.getText().setSpan(span, paragraph[0], paragraph[1], Spanned.SPAN_PARAGRAPH);
    }

    /**
     * Start and end of the paragraph around the cursor, the end including its line break when
     * there is one (as paragraph spans require).
     */
    private int[] paragraphBounds() {
        String text = editor.getText().toString();
        int cursor = Math.max(editor.getSelectionStart(), 0);
        // cursor - 1 stops a newline sitting at the cursor, which ends this line, from being taken
        // as its start. Example "ab\ncd": cursor 2 gives 0..3, and cursor 3 gives 3..5.
        int start = text.lastIndexOf('\n', Math.max(cursor - 1, 0));
        start = cursor == 0 || start < 0 ? 0 : start + 1;
        int end = text.indexOf('\n', cursor);
        end = end < 0 ? text.length() : end + 1;
        return new int[]{start, end};
    }
}
