/*
 * Keeps string preferences per language: each instance reads a SharedPreferences file named after
 * a language code and, when a key is absent there, falls back to a registered string XML resource
 * or an app string resource with that name. A static singleton is rebuilt whenever a different
 * language is requested, and the static language field chosen through setLanguage or
 * getDefaulLanguage decides which XML resource is used. checkKey and checkValue are standalone
 * helpers that turn keys and texts into forms valid for Android string resources.
 */
package com.minetia.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguagePreferences extends PreferencesWrapper {

	private static LanguagePreferences languagePreferencesWrapper;

	/**
	 * Language code shared by all instances, set by getDefaulLanguage and setLanguage;
	 * getPreferenceStringValue and isLanguageChange read this field, not prefsLanguage.
	 */
	private static String language = null;

	/**
	 * Matches a whole key that is already valid (letter, underscore or dollar first, then letters,
	 * digits or underscores); checkKey returns such keys untouched.
	 */
	private static String reg1 = "^[a-zA-Z_$][a-zA-Z0-9_]*";

	/**
	 * Matches one character not allowed after the first position, so a later '$' is removed even
	 * though reg1 accepts one at the start.
	 */
	private static String reg2 = "[^a-zA-Z_0-9]";

	/**
	 * Matches one character not allowed at the start; checkKey strips such characters from the
	 * front of the key.
	 */
	private static String reg3 = "[^a-zA-Z_$]";

	/**
	 * Key-to-text cache filled by resovledLanguage; once it is non-empty, later lookups read it
	 * without parsing again.
	 */
	private Map<String, String> keyValue;

	/**
	 * Name of the preferences file this instance reads, compared by getInstanse(Context, String)
	 * to decide whether to rebuild the singleton.
	 */
	private String prefsLanguage;

	// 需要显示的应用语言
	private Map<String, Integer> languageResMap;

	public final static String INTENT_LANGUAGE_CHANGE = "intent_language_change";

	/**
	 * Being static with the same signature, this hides PreferencesWrapper.getInstanse, so calls
	 * made through this class get the language-specific instance.
	 */
	public static PreferencesWrapper getInstanse(Context context) {
		return getInstanse_2(context);
	}

	public LanguagePreferences(Context context) {
		this(context, null);
	}

	public static String getDefaulLanguage(Context context) {
		language = new PreferencesWrapper(context)
				.getPreferenceStringValue("LanguagePreferenceslanguage");
		return language;
	}

	public static void setLanguage(Context context, String Language) {
		new PreferencesWrapper(context).setPreferenceStringValue(
				"LanguagePreferenceslanguage", Language);
		LanguagePreferences.language = Language;
	}

	/**
	 * Each language gets its own private preferences file named after its code, replacing the
	 * default store opened by the super constructor.
	 */
	private LanguagePreferences(Context context, String defaltlanguage) {
		super(context);
		if (TextUtils.isEmpty(defaltlanguage)) {
			defaltlanguage = getDefaulLanguage(context);
		}
		setPrefs(mContext.getSharedPreferences(defaltlanguage, 0));
		prefsLanguage = defaltlanguage;
	}

	/**
	 * 
	 * get the instance for the given language, recreating it when the language
	 * differs from the one last set with setLanguage(Context context, String
	 * Language)
	 * 
	 * @param context
	 * @param defaltlanguage
	 * @return
	 */
	public static LanguagePreferences getInstanse(Context context,
			String defaltlanguage) {
		// Example: while the instance is for "en", asking for "en" returns it, and asking for "fr"
		// replaces it, so callers holding the old reference keep reading the "en" file.
		if (languagePreferencesWrapper == null) {
			languagePreferencesWrapper = new LanguagePreferences(context,
					defaltlanguage);
		} else {
			// The instance is rebuilt only when the name differs from the language of the
			// current instance.
			if (!TextUtils.equals(defaltlanguage,
					languagePreferencesWrapper.prefsLanguage)) {
				languagePreferencesWrapper = new LanguagePreferences(context,
						defaltlanguage);
			}
		}
		return languagePreferencesWrapper;
	}

	/**
	 * get the instance for the language stored with setLanguage(Context
	 * context, String Language)
	 * 
	 * @param context
	 * @return
	 */
	public static LanguagePreferences getInstanse_2(Context context) {
		return getInstanse(context, getDefaulLanguage(context));
	}

	/**
	 * Only the last registered pair is persisted, as "language#id" in the default preferences; for
	 * example, ("fr", 42) is stored as "fr#42".
	 */
	public void addLanguageResInfo(String language, Integer xmlResId) {
		if (languageResMap == null) {
			languageResMap = new HashMap<String, Integer>();
		}
		languageResMap.put(language, xmlResId);
		PreferencesWrapper.getInstanse(getContext()).setPreferenceStringValue(
				"languageinfo", language + "#" + xmlResId);
	}

	public boolean isLanguageChange() {
		Locale locale = getContext().getResources().getConfiguration().locale;
		String language = locale.getLanguage();

		return isLanguageChange(language);
	}

	/**
	 * True when no language has been loaded yet or the loaded one differs; for example, loaded
	 * "en" and device "de" gives true.
	 */
	public boolean isLanguageChange(String nowLanguage) {
		return language == null || !language.equals(nowLanguage);
	}

	public static void sendLanguageChange(Context context) {
		Intent intent = new Intent(INTENT_LANGUAGE_CHANGE);
		context.sendBroadcast(intent);
	}

	public String getLocaleLanguage(Context context) {
		Locale local = context.getResources().getConfiguration().locale;
		String language = local.getLanguage();
		return language;
	}

	/**
	 * Rebuilds the map lazily from the single persisted "languageinfo" entry, so after a restart
	 * it holds at most one language.
	 */
	protected Map<String, Integer> getLanguageResMap() {
		if (languageResMap == null) {
			languageResMap = new HashMap<String, Integer>();
			String languageInfo = PreferencesWrapper.getInstanse(getContext())
					.getPreferenceStringValue("languageinfo");
			if (languageInfo != null) {
				String[] p = languageInfo.split("#");
				languageResMap.put(p[0], Integer.valueOf(p[1]));
			}
		}

		return languageResMap;
	}

	@Override
	public String getPreferenceStringValue(String key) {

		// Lookup order: this language's preferences file, then the XML resource registered for the
		// static language, then an app string resource whose name equals the key; null if none
		// yields a value.
		String value = super.getPreferenceStringValue(key);
		if (value == null) {

			Map<String, Integer> resMap = getLanguageResMap();
			if (resMap.containsKey(language)) {
				int resourceId = resMap.get(language);
				value = resovledLanguage(resourceId, key);
			} else {

				int stringId = mContext.getResources().getIdentifier(key,
						"string", defPackage);
				// getIdentifier returns 0 when no string resource with that name exists in the
				// package.
				if (stringId > 0) {
					value = mContext.getResources().getString(stringId);
				}
			}
		}

		return value;
	}

	/**
	 * Pulls every string element from the XML, keyed by its first attribute's value, with
	 * backslashes removed from the text; on a parser or I/O error the trace is printed and the
	 * entries read so far stay cached.
	 */
	public String resovledLanguage(int resourceId, String key) {

		XmlResourceParser parser = mContext.getResources().getXml(resourceId);
		if (keyValue == null) {
			keyValue = new HashMap<String, String>();
		}
		if (keyValue.isEmpty()) {
			try {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG
							&& parser.getName().equals("string")) {
						String keyAttribuName = parser.getAttributeName(0);
						String keyAttribuValue = parser.getAttributeValue(null,
								keyAttribuName);
						String valueText = parser.nextText();
						// 判断valueText中是否存在"\"  进行处理
						if(valueText.contains("\\")){
							valueText=valueText.replace("\\", "");
						}
						keyValue.put(keyAttribuValue, valueText);
					}
					// nextText leaves the parser on the element's end tag, so next() moves on to
					// the following event.
					parser.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String value = keyValue.get(key);
		return value;
	}

	/**
	 * 作用：去掉字符串键中不合法的字符，以及开头不合法的字符
	 * 
	 * @param key
	 * @return
	 */
	public static String checkKey(String key) {
		Pattern p1 = Pattern.compile(reg1);
		Pattern p2 = Pattern.compile(reg2);
		Pattern p3 = Pattern.compile(reg3);

		String newKey = key;
		String c;
		Matcher m1 = p1.matcher(key);

		// Example: "1ab" fails reg1, keeps 'a' and 'b' in the loop, then loses the leading '1',
		// giving "ab".
		if (!m1.matches()) {
			// Skips the first character; it is handled by the leading trim.
			// Example: "a-b.c" gives "a b c", then "abc".
			for (int i = 1; i < key.length(); i++) {
				c = key.substring(i, i + 1);
				Matcher m2 = p2.matcher(c);
				if (m2.matches()) {
					newKey = newKey.replace(c, " ");
				}
			}

			while (newKey.length() > 0) {
				c = newKey.substring(0, 1);
				Matcher m3 = p3.matcher(c);
				if (m3.matches()) {
					newKey = newKey.substring(1, newKey.length());
				} else {
					break;
				}
			}

			if ((newKey.contains(" "))) {
				newKey = newKey.replace(" ", "");
			}
			key = newKey;
		}
		return key;
	}

	public static String checkValue(String value, boolean createXml) {
		String reg = ".*[%][sd].*";
		int i, j, count = 0;
		String regx;

		// "%@" becomes "%s" before counting, so it is numbered along with the other placeholders.
		if (value.contains("%@")) {
			value = value.replace("%@", "%s");
		}
		if (createXml) {
			// For XML output, a real newline becomes the two-character escape \n.
			if (value.contains("\n")) {
				value = value.replace("\n", "\\n");
			}

		}

		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(value);
		if (m.matches()) {
			// 这句话中有一个或多个"%s"，需要对这句进行处理
			// Counts only %s and %d placeholders, so a literal "%%" is not numbered.
			Matcher mc = Pattern.compile("%%|%[sd]").matcher(value);
			while (mc.find()) {
				if (!mc.group().equals("%%")) {
					count++;
				}
			}
			// Two or more placeholders are numbered in order, so "%s of %d" becomes "%1$s of %2$d"
			// while "%%" is copied unchanged; a single placeholder is left as it is.
			if (count > 1) {
				StringBuffer sb = new StringBuffer();
				Matcher mr = Pattern.compile("%%|%([sd])").matcher(value);
				i = 0;
				while (mr.find()) {
					regx = mr.group(1) == null ? "%%" : "%"
							+ String.valueOf(++i) + "$" + mr.group(1);
					// quoteReplacement keeps the '$' in "%1$s" from being read as a group
					// reference.
					mr.appendReplacement(sb, Matcher.quoteReplacement(regx));
				}
				mr.appendTail(sb);
				value = sb.toString();
			}
		}
		if (createXml) {
			if (value.contains("'")) {
				value = value.replace("'", "\\'");// {'}在字符串资源中需要转义
			}
		}

		return value;

	}

}
