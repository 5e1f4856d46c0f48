/*
 * Static helpers that compare or clear EditText contents through their string form; the trim
 * variants ignore leading and trailing whitespace.
 */
package cn.solvitia.nm.app.tigu.util;

import android.widget.EditText;
import android.widget.TextView;

public class EditTextUtil {
	
	
	//
	//是否是空
	//
	public static boolean isEmpty(EditText edittext){
		return StringUtils.isEmpty(edittext.getText().toString());
	}
	
	//
	// 是否相等
	//
	public static boolean isEqual(EditText edittext1,EditText edittext2){
		return edittext1.getText().toString().equals(edittext2.getText().toString());
	}
	
	
	//
	// 去掉前后空格是否相等
	//
	public static boolean isTrimEqual(EditText edittext1,EditText edittext2){
		return edittext1.getText().toString().trim().equals(edittext2.getText().toString().trim());
	}
	
	
	//
	// 清空内容
	//
	public static void Clean(EditText edittext){
		edittext.setText("");
	}
	
	
	public static boolean isEqual(EditText edittext,String text){
		return edittext.getText().toString().equals(text);
	}
	
	public static boolean isTrimEqual(EditText edittext,String text){
		// text must not be null, since trim is called on it.
		return edittext.getText().toString().trim().equals(text.trim());
	}
	
	public static boolean isEqual(EditText edittext,TextView textView){
		// Only the TextView side is trimmed: "ab" equals a TextView showing " ab ", but "ab " does
		// not.
		return edittext.getText().toString().equals(textView.getText().toString().trim());
	}
	
	public static boolean isTrimEqual(EditText edittext,TextView textView){
		return edittext.getText().toString().trim().equals(textView.getText().toString().trim());
	}

}
