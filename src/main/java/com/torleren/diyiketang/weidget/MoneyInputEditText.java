/*
 * An amount field that undoes any edit that leaves more than lenAfterDot digits after the point,
 * starts with a point, or parses above moneyMaxInput. An undo puts back the text and cursor saved
 * in beforeTextChanged. The isChanged flag stops the watcher from acting on the text changes that
 * its own setText calls cause.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

/* 
 * 金额输入框
 */
public class MoneyInputEditText extends ClearableEditText
{    
    // 最大输入金额
    public float moneyMaxInput = 2147483647.00f;

    // 小数点后最大位数
    public int lenAfterDot = 2;

    // 上次输入内容
    String beforeText;

    // 位置
    private int indexCursor;

    /**
     * The watcher is attached here, so every edit is checked, including text set from code.
     */
    public MoneyInputEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addTextChangedListener(mTextWatcher);
        indexCursor = 0;
    }

    // 每次输入前记录
    private TextWatcher mTextWatcher = new TextWatcher()
    {
        // Set while afterTextChanged is checking or restoring. The nested watcher calls made by
        // setText then neither overwrite beforeText nor check the text again.
        private boolean isChanged = false; // 改变标识id
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
            // 未改变内容，则记录本次内容，用于比较
            if (!isChanged)
            {
                // start is where the edit begins, so after an undo the cursor goes back to where
                // the user was typing.
                indexCursor = start;
                beforeText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // 避免死循环
            if (!isChanged)
            {
                String str = s.toString(); 
                //打开状态，未处理时
                isChanged = true;
                // 处理小数点后位数
                if (str.length() > 0)
                {
                    int positionFromStart = str.indexOf('.');
                    if (positionFromStart >= 0)
                    {
                        // Example: "12.345" has its point at index 2 and length 6, giving 3
                        // decimals, which is more than 2 and so undone. ".5" is undone because the
                        // point is first.
                        int positionFromEnd = str.length()
                                - 1 - str.indexOf('.');
                        // 小数位数超限或第一位是点，则恢复上次内容
                        if (positionFromEnd > lenAfterDot
                                || positionFromStart == 0)
                        {
                            setText(beforeText);
                            setSelection(indexCursor); // 设置以前的位置
                            // 关闭
                            isChanged = false;
                            return;
                        }
                    }
                    
                    // 转换金额超限
                    float strInputFloat = 0;
                    try
                    {
                        // Text that cannot be parsed is kept as typed, and the flag is cleared so
                        // later edits are checked.
                        strInputFloat = Float.parseFloat(str);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // 关闭
                        isChanged = false;
                        return;
                    }
                    // Example: with a maximum of 100, typing a 0 after "100" gives 1000, and the
                    // field goes back to "100".
                    if (strInputFloat > moneyMaxInput)
                    {
                        setText(beforeText);
                        setSelection(indexCursor); // 设置以前的位置
                    }
                }
                
                // 关闭
                isChanged = false;
            }
        }
    };

    /**
     * 数字输入样式，是否带有小数点
     * 
     * @param isHasDot
     */
    public void setNumberStyle(boolean isHasDot)
    {
        // Digits only with no minus sign, plus a decimal point when isHasDot is true.
        DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
                isHasDot);
        setKeyListener(numericOnlyListener);
    }

    /**
     * 设置单行显示
     */
    @Override
    public void setSingleLine()
    {
        setSingleLine(true);
    }

    /**
     * 设置最大支持金额
     * @param maxMoney
     */
    public void setMoneyMaxInput(float maxMoney)
    {
        // Only later edits are checked against the new limit. The text already in the field is not
        // checked again.
        moneyMaxInput = maxMoney;
    }

    /**
     * 设置支持小数位数
     * @param num
     */
    public void setLenAfterDot(int num)
    {
        lenAfterDot = num;
    }
}
