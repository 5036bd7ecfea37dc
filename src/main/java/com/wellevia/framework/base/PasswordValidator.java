/*
 * Decides whether a password string is weak, with isWeak and its alias isUnsafe as the entry
 * points. A password is weak when one of four checks fails: stripping non-alphanumeric chars must
 * leave something other than the NULL_VALUE sentinel, the length must be 4 to 64 chars, every char
 * must be printable ASCII, and the alphanumeric chars must not all be one repeated char. The strip
 * step feeds both the blank test and the repeated-char test.
 */
package com.wellevia.framework.base;

import android.text.TextUtils;

import com.wellevia.framework.base.ad.DeviceConstants;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordValidator
{
	static final String ALNUM_PATTERN_STRING = "^[a-zA-Z0-9]+$";
	static final Pattern ALNUM_PATTERN =
			Pattern.compile( ALNUM_PATTERN_STRING );
	static final int MIN_LENGTH = 4;
	static final int MAX_LENGTH = 64;

	/**
	 * Turns the char into a one-char string and matches it against the anchored pattern, so only
	 * ASCII letters and digits pass.
	 */
	public static boolean isAlphanumeric( char c )
	{
		Matcher g =
				ALNUM_PATTERN.matcher( c+"" );
		return g.find();
	}

	//是否全部为 ascii码可显示的字符 32-126
	public static boolean isPrintableAscii( String password )
	{
		char[] charArray = password.toCharArray();
		boolean isPrintSWTD = false;

		// Returns false on the first char outside 32 to 126; an empty string has no chars and
		// counts as printable.
		for( int i = 0; i < charArray.length; i++ )
		{
			char c = charArray[i];
			if( c < 32 || c > 126 )
				return isPrintSWTD;
		}

		isPrintSWTD = true;
		return isPrintSWTD;
	}

	//是否含有中文字符或中文标点符号
	public static boolean containsChinesePunctuation( String password )
	{
		Pattern compile = Pattern.compile( "[\\u4e00-\\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]" );
		Matcher matcher = compile.matcher( password );
		return matcher.find();
	}

	public static boolean isWeak( String password )
	{
		// Any failed check makes the password weak, and a null password throws
		// NullPointerException in the strip step. Example: "a-a-" strips to "aa", passes the
		// 4-char length and ASCII checks, then is weak as one repeated char.
		if( isBlankAfterStrip( password ) )
			return true;

		if( !isValidLength( password ) )
			return true;

		if( !isPrintableAscii( password ) )
			return true;

		if( isAllSameChar( password ))
			return true;

		return false;
	}

	// 去除掉所有非字母数字字符,判断是否为空白字符串
	public static boolean isBlankAfterStrip( String password )
	{
		String result = stripNonAlphanumeric( password );
		return TextUtils.isEmpty( result ) || DeviceConstants.NULL_VALUE.equals( result );
	}

	//判断是否全部为相同字母或数字
	public static boolean isAllSameChar( String password )
	{
		String afterStrip = stripNonAlphanumeric( password);
		char[] charArray = afterStrip.toCharArray();
		Set<Character> set = new HashSet<>();

		for( int i = 0; i < charArray.length; i++ )
		{
			set.add( charArray[i] );
			if( set.size() > 1 )
				return false;
		}
		// A string that is empty after stripping gives false here because the set stays empty;
		// isWeak catches that case earlier through isBlankAfterStrip.
		return set.size() == 1;
	}

	public static boolean isValidLength( String password )
	{
		return MIN_LENGTH <= password.length()
				&& password.length() <= MAX_LENGTH;
	}

	public static String stripNonAlphanumeric( String password )
	{
		StringBuffer sb = new StringBuffer();
		char[] charArray = password.toCharArray();
		for( int i = 0; i < charArray.length; i++ )
		{
			char c = charArray[i];
			if( isAlphanumeric( c ) )
				sb.append( c );
		}
		return sb.toString();
	}

	public static boolean isUnsafe( String password )
	{
		return isWeak( password );
	}
}
