/*
 * Removes a fixed set of char values from text being entered, together with the char after each
 * match, and passes all other chars through. filter sees only the inserted range src[start,end);
 * it always returns a non-null sequence, so that range is always replaced, even when nothing was
 * removed. For Spanned input the spans are carried onto the result.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class EmojiFilter implements InputFilter {
	 @Override
	 public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {  
	        StringBuffer buffer = new StringBuffer();  
	          
	        // Only the inserted range is scanned, not the text already in the field.
	        for (int i = start; i < end; i++) {  
	            char codePoint = src.charAt(i);  
	            // 表情字符连同其后一个字符一起跳过
	            if ((codePoint == 0xD83C || codePoint == 0xD83D || codePoint == 0x274C 
	            		|| codePoint == 0x2615 || codePoint == 0x26BD || codePoint == 0x2753
	            		|| codePoint == 0x2728 || codePoint == 0x2B50 || codePoint == 0x26A1
	            		|| codePoint == 0x2601
	            		|| codePoint == 0x2B55 || codePoint == 0x26C4 || codePoint == 0x263A
	            		|| codePoint == 0x2764 || codePoint == 0x270A || codePoint == 0x270C
	            		|| codePoint == 0x270B || codePoint == 0x261D || codePoint == 0x231A
	            		|| codePoint == 0x2500 || codePoint == 0x2709 || codePoint == 0x2712
	            		|| codePoint == 0x270F || codePoint == 0x2702 || codePoint == 0x26FA
	            		|| codePoint == 0x303D || codePoint == 0x2600 || codePoint == 0x26C5
	            		|| codePoint == 0x2506 || codePoint == 0x2744 || codePoint == 0x26EA
	            		|| codePoint == 0x26F2 || codePoint == 0x2693 || codePoint == 0x26F3
	            		|| codePoint == 0x26BE || codePoint == 0x24C2 || codePoint == 0x2708
	            		|| codePoint == 0x26F5 || codePoint == 0x26FD || codePoint == 0x2668
	            		|| codePoint == 0x260E || codePoint == 0x2614)) { 
	                // The extra increment skips the following char whatever it is; at the last
	                // index it just ends the loop.
	                i++;  
	            } else {  
	            	// Each kept char is printed to standard output on every filter call.
	            	System.out.println("emoji_"+codePoint);
	            	 
	                buffer.append(codePoint);  
	            }  
	        }  
	        // For Spanned input, a SpannableString is returned with the spans of src copied onto
	        // it starting at offset 0, cut at its length so that no span ends past it.
	        if (src instanceof Spanned) {  
	            // buffer is wrapped so span copying has a Spannable target.
	            SpannableString sp = new SpannableString(buffer);  
	            TextUtils.copySpansFrom((Spanned) src, start, start + buffer.length(), null, sp, 0);  
	            return sp;  
	        } else {  
	            return buffer;  
	        }  
	    }  
}
