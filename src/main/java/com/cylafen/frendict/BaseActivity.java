/*
 * Shared base for activities. It keeps the last search and the chosen language in the default
 * shared preferences and builds text-to-speech URLs for the current and the opposite language. It
 * also highlights and wires the footer navigation buttons and plays sound on a background task.
 * The footer fields are injected views, so these methods work only after a subclass has set a
 * layout containing them. CURRENT_LANG is per-activity state read by the URL builders and by
 * initWordService. SpeechTask reports through soundMessageHandler, which a subclass must assign
 * before any playback starts.
 */
package com.cylafen.frendict;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.admogo.AdMogoLayout;
import com.cylafen.dict.model.WordService;

import java.net.URLEncoder;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class BaseActivity extends RoboActivity {

	// 底部按钮索引
	public int I_LOCAL = 0, I_BING = 1, I_GOOGLE = 2, I_FAV = 3, I_WORDREF = 4, I_NULL = -1;
	static final int ITEM_TXT_LENGTH = 50;
	static final String LAST_SEARCH = "last_search";
	static final String CONFIG_LANG = "CONFIG_LANG";
	static final String FROM = "from";
	static final String TO = "to";
	/**
	 * Starts as the LANG_FROM short name until initWordService or a subclass reloads it from the
	 * CONFIG_LANG preference.
	 */
	public String CURRENT_LANG = Languages.Language.LANG_FROM.getShortName();
	@InjectView(R.id.footGSearch)
	ImageButton footGSearch;

	@InjectView(R.id.footFav)
	ImageButton footFav;

	@InjectView(R.id.footSearch)
	ImageButton footSearchButton;

	@InjectView(R.id.footBing)
	ImageButton footBing;

	WordService wordService;
	static String PROGRESS_START = "PROGRESS_START";
	static String PROGRESS_END = "PROGRESS_END";
	static final String JSON_STRING = "json-string";
	static String UPDATE_UI = "UPDATE_UI";
	static String SEARCH_COMPLETE = "SEARCH_COMPLETE";
	public static String SEARCH_DICT_COMPLETE = "SEARCH_DICT_COMPLETE";
	static String SEARCH_UNCOMPLETE = "SEARCH_UNCOMPLETE";
	static String DB_INSTALL_COMPLETE = "DB_INSTALL_COMPLETE";
	static String DETAIL_MODEL_ID = "DETAIL_MODEL_ID";
	static String SOUND_DOWNLOAD_COMPLETE = "SOUND_DOWNLOAD_COMPLETE";
	static String SOUND_DOWNLOAD_ERROR = "SOUND_DOWNLOAD_ERROR";

	/**
	 * Two %s slots: first the language short name, then the encoded text.
	 */
	public static String GOOGLE_API_URL = "http://translate.google.com/translate_tts?ie=UTF-8&&tl=%s&&q=%s";

	public void setLastSearch(String s) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(LAST_SEARCH, s);
		// commit writes synchronously, so a later getLastSearch, for example in onResume, reads
		// the new query.
		editor.commit();
	}

	public String getPlayUrl(String str) {
		// URLEncoder.encode without a charset uses the platform default encoding. A space becomes
		// +, so "a b" ends the URL with q=a+b.
		return String.format(GOOGLE_API_URL, CURRENT_LANG, URLEncoder.encode(str));
	}

	public String getPlayToUrl(String str) {
		// Same URL, but with the language returned by Languages.getOtherShortName for
		// CURRENT_LANG.
		return String.format(GOOGLE_API_URL, Languages.getOtherShortName(CURRENT_LANG), URLEncoder.encode(str));
	}

	public void updateButton(Button button, Languages.Language language, boolean translate) {
		// The translate flag is ignored; the Language value configures the button itself.
		language.configureButton(this, button);
	}

	public void updateButton(Button button, String flag) {
		// A flag matching neither short name leaves the button background unchanged.
		if (flag.equals(Languages.Language.LANG_FROM.getShortName())) {
			button.setBackgroundResource(R.drawable.flag_from);
		} else if (flag.equals(Languages.Language.LANG_TO.getShortName())) {
			button.setBackgroundResource(R.drawable.flag_to);
		}
	}

	public String getLastSearch() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns an empty string when nothing has been saved yet.
		return settings.getString(LAST_SEARCH, "");
	}

	/**
	 * 激活的底部button
	 * 
	 * @param which
	 */
	public void activeButton(int which) {
		// Clearing every footer first means only the chosen button stays highlighted.
		allTransparent();
		if (which == I_LOCAL) {
			footSearchButton.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (which == I_GOOGLE) {
			footGSearch.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (which == I_BING) {
			footBing.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (which == I_FAV) {
			footFav.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		} else if (which == I_WORDREF) {
			footWordRef.setBackgroundColor(getResources().getColor(R.color.c_jblue));
		}
	}

	/**
	 * 所有都透明
	 */
	public void allTransparent() {
		footSearchButton.setBackgroundColor(Color.TRANSPARENT);
		footGSearch.setBackgroundColor(Color.TRANSPARENT);
		footFav.setBackgroundColor(Color.TRANSPARENT);
		footBing.setBackgroundColor(Color.TRANSPARENT);
		footWordRef.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 保存当前语言到配置文件
	 */
	protected void saveLangToConfig(String lang) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(CONFIG_LANG, lang);
		// commit writes before returning, so getConfigLang sees the new language at once.
		editor.commit();
	}

	/**
	 * 获取配置语言
	 */
	public String getConfigLang() {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to the LANG_FROM short name when no language has been saved.
		return settings.getString(CONFIG_LANG, Languages.Language.LANG_FROM.getShortName());
	}

	/**
	 * 初始化 wordService
	 */
	public void initWordService() {
		CURRENT_LANG = getConfigLang();
		// Any stored value other than the LANG_FROM short name selects WORD_TABLE_NAME_2,
		// including an unexpected string.
		if (CURRENT_LANG.equals(Languages.Language.LANG_FROM.getShortName())) {
			wordService = new WordService(this, WORD_TABLE_NAME);
		} else {
			wordService = new WordService(this, WORD_TABLE_NAME_2);
		}
	}

	public void initAdLayout() {
		// Requires the current layout to contain a RelativeLayout with id adLayout, which receives
		// a new AdMogoLayout view.
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdMogoLayout adMogoLayout = new AdMogoLayout(this, "YOUR_ADMOGO_APP_ID", true);
		adLayout.addView(adMogoLayout);
	}

	static public String WORD_TABLE_NAME = "words";

	static public String WORD_TABLE_NAME_2 = "words2";


	@InjectView(R.id.footWordRef)
	ImageButton footWordRef;

	/**
	 * SpeechTask sends its completion or error message through this handler from its background
	 * thread, so it must be set first.
	 */
	public Handler soundMessageHandler;

	/**
	 * Reassigned by each SpeechTask, so it holds the player of the latest request.
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * 点击事件
	 */
	protected void setFootButtonClickListener(final int currentIndex) {
		footSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each listener ignores a tap on the button matching currentIndex and otherwise
				// starts that button's activity.
				if (currentIndex == I_LOCAL)
					return;
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, MainActivity.class);
				BaseActivity.this.startActivity(intent);
				// Unlike the other buttons, this one finishes the current activity even when
				// currentIndex is I_NULL.
				finish();
			}
		});
		footGSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex == I_GOOGLE)
					return;
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, GSearchActivity.class);
				startActivity(intent);
				// With I_NULL, the caller stays on the back stack beneath the new activity.
				if(currentIndex!=I_NULL)
				finish();
			}
		});
		footFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex == I_FAV)
					return;
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, FavActivity.class);
				startActivity(intent);
				if(currentIndex!=I_NULL)
				finish();
			}
		});

		footWordRef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex == I_WORDREF)
					return;
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, WordRefActivity.class);
				startActivity(intent);
				if(currentIndex!=I_NULL)
				finish();
			}
		});

		footBing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentIndex == I_BING)
					return;
				Intent intent = new Intent();
				intent.setClass(BaseActivity.this, BingActivity.class);
				startActivity(intent);
				if(currentIndex!=I_NULL)
					finish();
			}
		});
	}

	/**
	 * 喇叭阅读线程
	 */
	class SpeechTask extends AsyncTask<String, String, String> {

		/**
		 * params[0] must be a playable URL. prepare blocks this background thread while the audio
		 * loads, and playback continues after the task returns.
		 */
		@Override
		protected String doInBackground(String... params) {
			// Creates a new player on each call and releases the previous one first.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(params[0]);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Either outcome posts exactly one message, so the handler can restore the speak
				// buttons whether or not playback started.
				Message message = Message.obtain();
				message.obj = SOUND_DOWNLOAD_COMPLETE;
				soundMessageHandler.sendMessage(message);

			} catch (Exception e) {
				Message message = Message.obtain();
				message.obj = SOUND_DOWNLOAD_ERROR;
				soundMessageHandler.sendMessage(message);
			}
			// The result is unused; outcomes travel through soundMessageHandler instead of
			// onPostExecute.
			return null;
		}

	}
}
