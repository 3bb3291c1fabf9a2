/*
 * Blocks emoji input in an edit text and, when enabled, CJK ideographs too. A TextWatcher saves
 * the text and cursor before each change. After an insert it checks the text, and if the input is
 * rejected it restores the saved text and moves the cursor to the end. The resetText flag makes
 * the watcher ignore the extra callbacks caused by that restore.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovel.app.R;

import java.util.regex.Pattern;

public class ContainsEmojiEditText extends EditText {

    /**
     * Text as it stood before the most recent change this class did not make itself;
     * replaceChineseOrEmojiByNull writes it back.
     */
    private String inputAfterText;
    /**
     * Selection end taken before the change; onTextChanged uses it as the start of the inserted
     * range.
     */
    private int cursorPos;
    /**
     * Set before an emoji revert so the callbacks fired by setText skip saving state;
     * onTextChanged clears it on that pass.
     */
    private boolean resetText;
    private Context mContext;

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }


    private void initEditText() {
        addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText) {
                    // Only pure inserts are checked; deletions and replacements (before > 0) pass
                    // through.
                    if (before != 0) {
                        return;
                    }
                    String inputAfter = s.toString();
                    // Scans the whole text, not just the inserted part; unlike the emoji branch,
                    // this path does not set resetText first.
                    if (flag && isContainChinese(inputAfter)) {
                        replaceChineseOrEmojiByNull();
                        return;
                    }
                    // One emoji typed as a surrogate pair gives count 2, while the three listed
                    // single-char codes are caught anywhere in the text.
                    if (count >= 2 || inputAfter.contains("\u263A") || inputAfter.contains("\u270C")
                            || inputAfter.contains("\u270A")) {// 表情符号的字符长度最小为2
                        // Typing a two-char emoji with the cursor at 5 checks s[5..7], the chars
                        // just inserted.
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        if (containsEmoji(input.toString()) || inputAfter.contains("\u263A")
                                || inputAfter.contains("\u270C") || inputAfter.contains("\u270A")) {
                            resetText = true;
                            Toast.makeText(mContext, mContext.getString(R.string.common_emoil), Toast.LENGTH_SHORT).show();
                            replaceChineseOrEmojiByNull();
                        }
                    }
                } else {
                    resetText = false;
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void replaceChineseOrEmojiByNull() {
        setText(inputAfterText);
        Editable e = getText();
        if (e instanceof Spannable) {
            // Moves the cursor to the end of the restored text.
            Selection.setSelection((Spannable) e, e.length());
        }
    }

    /**
     * 检测是否有emoji表情
     */
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char falls outside the ordinary ranges; an empty string
        // gives false.
        int len = source.length();
        char codePoint;
        for (int i = 0; i < len; i++) {
            codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {//如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * When true, onTextChanged also rejects any insert while the text contains a CJK ideograph.
     */
    private boolean flag = false;

    /**
     * 设置 不能输入汉字
     */
    public void setFilteringChinese(boolean flag) {
        this.flag = flag;
    }

    private static final String CHINESEREGULAR = "[\\u4e00-\\u9fa5]";

    /**
     * Compiles the pattern on each call and looks for at least one char in U+4E00 to U+9FA5.
     */
    private boolean isContainChinese(String str) {
        if (Pattern.compile(CHINESEREGULAR).matcher(str).find()) {// 存在中文字符
            return true;
        }
        return false;
    }


    /**
     * 判断是否是普通字符(非Emoji)
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True means ordinary. Surrogate halves (D800 to DFFF), FFFE, FFFF and control chars below
        // 0x20 other than NUL, tab, LF and CR return false, so containsEmoji flags them.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
