package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for a masked text field library that is not served here. An EditText that shows a mask
 * and fills its slots with what is typed.
 * <p>
 * XML attributes (declared in stubs/masked/res/values/attrs.xml, namespace res-auto):
 * {@code app:mask} (string; e.g. "# # # #") and {@code app:char_representation} (string, its first
 * character marks a slot in the mask; default '#'). Without app:mask the field is a plain EditText.
 * <p>
 * Behaviour with a mask: the field keeps the raw characters typed (letters and digits only, at most
 * one per slot) and always shows the mask with the slots filled in order and '-' in each empty slot;
 * the other mask characters are shown as they are. With mask "# # # #" the empty field reads
 * "- - - -", and typing 1234 gives "1 2 3 4". The cursor is kept after the last filled slot, so
 * typing appends and backspace removes the last raw character. setText(...) from code is treated as
 * typing its text into an empty field: setText("1234") shows "1 2 3 4", setText("") shows "- - - -".
 * TextWatchers added with addTextChangedListener see only the final masked text: they are called
 * once per change, after the field has been redrawn from the mask. Input filters (for example the
 * digits-only one that android:inputType="number" brings) apply to what is typed, not to the mask's
 * own characters; an android:maxLength shorter than the mask would block typing.
 */
public class MaskedEditText extends AppCompatEditText {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final char EMPTY_SLOT = '-';

    /** Mask, or null for a plain EditText. */
    private String mask;
    /** Positions of the slots in mask. */
    private int[] slots;
    private final StringBuilder raw = new StringBuilder();
    private List<TextWatcher> userWatchers;
    private boolean rewriting;
    /** True while setText(...) runs: a change made from code, not typed. */
    private boolean settingText;

    // The change being made, recorded by MaskWatcher between before and after.
    private String textBefore;
    private int changeStart;
    private int changeBefore;
    private CharSequence inserted;

    public MaskedEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MaskedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        String maskValue = null;
        String representation = null;
        if (attrs != null) {
            String pkg = context.getPackageName();
            int maskAttr = context.getResources().getIdentifier("mask", "attr", pkg);
            int reprAttr = context.getResources().getIdentifier("char_representation", "attr", pkg);
            if (maskAttr != 0 && reprAttr != 0) {
                // obtainStyledAttributes needs the ids in ascending order.
                int[] ids = {maskAttr, reprAttr};
                Arrays.sort(ids);
                TypedArray a = context.obtainStyledAttributes(attrs, ids, defStyleAttr, 0);
                try {
                    maskValue = a.getString(Arrays.binarySearch(ids, maskAttr));
                    representation = a.getString(Arrays.binarySearch(ids, reprAttr));
                } finally {
                    a.recycle();
                }
            }
            if (maskValue == null) {
                maskValue = attrs.getAttributeValue(RES_AUTO, "mask");
            }
            if (representation == null) {
                representation = attrs.getAttributeValue(RES_AUTO, "char_representation");
            }
        }
        char slotChar = representation != null && !representation.isEmpty() ? representation.charAt(0) : '#';
        if (maskValue == null || maskValue.isEmpty()) {
            return;
        }

        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < maskValue.length(); i++) {
            if (maskValue.charAt(i) == slotChar) {
                positions.add(i);
            }
        }
        slots = new int[positions.size()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = positions.get(i);
        }
        mask = maskValue;
        userWatchers = new ArrayList<>();

        // Any android:text from the layout is taken as typed.
        CharSequence initial = getText();
        appendAccepted(raw, initial == null ? "" : initial);
        super.addTextChangedListener(new MaskWatcher());
        redraw();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        settingText = true;
        try {
            super.setText(text, type);
        } finally {
            settingText = false;
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (userWatchers == null) {
            // No mask, or still inside the superclass constructor.
            super.addTextChangedListener(watcher);
        } else {
            userWatchers.add(watcher);
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (userWatchers != null && userWatchers.remove(watcher)) {
            return;
        }
        super.removeTextChangedListener(watcher);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mask == null || rewriting) {
            return;
        }
        Editable text = getText();
        if (text == null || !text.toString().equals(render())) {
            return;
        }
        int cursor = cursorPosition();
        if (selStart != cursor || selEnd != cursor) {
            setSelection(cursor);
        }
    }

    private String render() {
        StringBuilder out = new StringBuilder(mask);
        for (int k = 0; k < slots.length; k++) {
            out.setCharAt(slots[k], k < raw.length() ? raw.charAt(k) : EMPTY_SLOT);
        }
        return out.toString();
    }

    /** Just after the last filled slot, or at the first slot when none is filled. */
    private int cursorPosition() {
        if (slots.length == 0) {
            return mask.length();
        }
        return raw.length() == 0 ? slots[0] : slots[raw.length() - 1] + 1;
    }

    private void appendAccepted(StringBuilder target, CharSequence chars) {
        for (int i = 0; i < chars.length() && target.length() < slots.length; i++) {
            char c = chars.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                target.append(c);
            }
        }
    }

    /** Rewrites the shown text from raw, with the watcher muted, and places the cursor. */
    private void redraw() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        String shown = render();
        // The field's input filters (a digits-only key listener from android:inputType="number",
        // a maxLength) would strip the mask's own characters, so they are off while redrawing.
        InputFilter[] filters = text.getFilters();
        // Rewriting the text in place counts as an edit, which hides an error set just before; an
        // EditText keeps its error through setText(...) from code, so the error is put back then.
        CharSequence error = settingText ? getError() : null;
        rewriting = true;
        try {
            if (!text.toString().equals(shown)) {
                text.setFilters(new InputFilter[0]);
                text.replace(0, text.length(), shown);
            }
            if (error != null && getError() == null) {
                setError(error);
            }
            Selection.setSelection(text, Math.min(cursorPosition(), text.length()));
        } finally {
            text.setFilters(filters);
            rewriting = false;
        }
    }

    /** Works out the new raw characters from one change of the shown text. */
    private void applyChange() {
        int end = changeStart + changeBefore;
        StringBuilder next = new StringBuilder();
        int removed = 0;
        // Raw characters in slots before the change stay.
        for (int k = 0; k < raw.length(); k++) {
            if (slots[k] < changeStart) {
                next.append(raw.charAt(k));
            } else if (slots[k] < end) {
                removed++;
            }
        }
        // A deletion that hit only mask characters or empty slots takes the last raw character
        // before it, as a backspace would.
        boolean deletion = changeBefore > 0 && (inserted == null || inserted.length() == 0);
        if (deletion && removed == 0 && next.length() > 0) {
            next.setLength(next.length() - 1);
        }
        appendAccepted(next, inserted == null ? "" : inserted);
        // Raw characters in slots after the change follow.
        for (int k = 0; k < raw.length() && next.length() < slots.length; k++) {
            if (slots[k] >= end) {
                next.append(raw.charAt(k));
            }
        }
        raw.setLength(0);
        raw.append(next);
    }

    private final class MaskWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (rewriting) {
                return;
            }
            textBefore = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (rewriting) {
                return;
            }
            changeStart = start;
            changeBefore = before;
            inserted = s.subSequence(start, start + count).toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (rewriting) {
                return;
            }
            String oldShown = textBefore != null ? textBefore : "";
            // Text that differs from what was shown only if the shown text was not drawn from
            // the mask (it always is once set up), so treat the whole of it as typed.
            if (!oldShown.equals(render())) {
                raw.setLength(0);
                appendAccepted(raw, s);
            } else {
                applyChange();
            }
            redraw();
            notifyUserWatchers(oldShown, getText());
        }
    }

    private void notifyUserWatchers(String oldShown, Editable now) {
        if (userWatchers.isEmpty() || now == null) {
            return;
        }
        String newShown = now.toString();
        // Report the smallest changed range.
        int prefix = 0;
        int max = Math.min(oldShown.length(), newShown.length());
        while (prefix < max && oldShown.charAt(prefix) == newShown.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < max - prefix
                && oldShown.charAt(oldShown.length() - 1 - suffix) == newShown.charAt(newShown.length() - 1 - suffix)) {
            suffix++;
        }
        int before = oldShown.length() - prefix - suffix;
        int after = newShown.length() - prefix - suffix;
        List<TextWatcher> watchers = new ArrayList<>(userWatchers);
        for (TextWatcher w : watchers) {
            w.beforeTextChanged(oldShown, prefix, before, after);
        }
        for (TextWatcher w : watchers) {
            w.onTextChanged(now, prefix, before, after);
        }
        for (TextWatcher w : watchers) {
            w.afterTextChanged(now);
        }
    }
}
