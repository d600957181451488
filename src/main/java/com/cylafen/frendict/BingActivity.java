/*
 * Screen that translates the typed text through MSTranslate and also fetches a dictionary entry
 * for it. It shows both results and lets the user hear either one through SpeechTask. The search
 * button and the editor action save the query as the last search and call maybeTranslate, which
 * hides old results and starts two AsyncTasks. Both tasks read edtSearch and CURRENT_LANG. The
 * swap button moves the translation into the input, flips the language and stores it. onResume
 * restores the last query and language, and the sound handler brings the speak buttons back after
 * any playback result.
 */
package com.cylafen.frendict;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylafen.service.MSTranslate;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import roboguice.inject.InjectView;

public class BingActivity extends SearchActivity {
	
	/** 开启翻译之前，先检查输入的单词 **/
	private boolean mDoTranslate = true;
	
	final MSTranslate msTranslate = new MSTranslate();
	@InjectView(R.id.edtSearch)
	EditText edtSearch;
	
	@InjectView(R.id.scroll_view)
	private ScrollView mScrollView;
	
    @InjectView(R.id.dict_word)
    private TextView mDictWord;
    
    @InjectView(R.id.text_dict)
    private TextView mTextDict;

    @InjectView(R.id.progress_bar)
    ProgressBar mProgressBar;

	@InjectView(R.id.text_to)
	TextView tvTextTo;

	@InjectView(R.id.translate_tts_loading)
	ProgressBar translate_tts_loading;
	
	@InjectView(R.id.btn_translate_tts_speak)
	CheckBox btn_translate_tts_speak;
	
	@InjectView(R.id.dict_tts_loading)
	ProgressBar dict_tts_loading;
	
	@InjectView(R.id.btn_dict_tts_speak)
	CheckBox btn_dict_tts_speak;
	
	@InjectView(R.id.btnBackGround)
	Button btnBackGround;
	
	String example;
	
	@InjectView(R.id.btnSearch)
	Button btnSearch;
	
	@InjectView(R.id.translit_word)
    TextView tvTranslitWord;
	
	@InjectView(R.id.panel_dict)
    private LinearLayout mPanelDict;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injected views are resolved when the layout is set, so setContentView must precede the
		// listener wiring below.
		setContentView(R.layout.gsearch);
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLastSearch(edtSearch.getText().toString());
				maybeTranslate();
			}
		});

		btn_translate_tts_speak.setOnClickListener(btnSpeakOnClickListener);
		btn_dict_tts_speak.setOnClickListener(btnSpeakOnClickListener);

		btnSwap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The translation becomes the new input and the language flips, so the next search
				// translates back. Saving at once lets onResume restore the flipped language.
				edtSearch.setText(tvTextTo.getText().toString());
				CURRENT_LANG = Languages.getOtherShortName(CURRENT_LANG);
				saveLangToConfig(CURRENT_LANG);
				changeButtonFlag();
				edtSearch.requestFocus();
			}
		});
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				setLastSearch(edtSearch.getText().toString());
				maybeTranslate();
				// Returning false leaves the default editor action handling in place.
				return false;
			}
		});
		// The handler must exist before any speak tap, since SpeechTask sends through it.
		initSoundMessageHandler();
		mScrollView.setVisibility(View.GONE);
		setFootButtonClickListener(I_BING);
		activeButton(I_BING);
		initAdLayout();
	}
	
	/**
	 * 恢复上次使用
	 */
	@Override
	protected void onResume() {
		// Runs on every return to this screen, so the input and language flag follow the
		// preferences even after another activity changed them.
		edtSearch.setText(getLastSearch());
		CURRENT_LANG = getConfigLang();
		changeButtonFlag();
		super.onResume();
	}
	
	private View.OnClickListener btnSpeakOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dictionary word is spoken in the source language and the translation in the
			// other language.
			String fromLang =  CURRENT_LANG;
			String toLang = Languages.getOtherShortName(CURRENT_LANG);
			switch (v.getId()) {
			case R.id.btn_dict_tts_speak:
				try{
					String url = String.format(GOOGLE_API_URL, fromLang,
							URLEncoder.encode(mDictWord.getText().toString(), "UTF-8"));
					// The speak button is hidden and its spinner shown until the sound handler
					// restores them, on success or error.
					btn_dict_tts_speak.setVisibility(View.GONE);
					dict_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(BingActivity.this, getString(R.string.play_sound_error), Toast.LENGTH_LONG)
					.show();
				}
				break;
			case R.id.btn_translate_tts_speak:
				try{
					String url = String.format(GOOGLE_API_URL, toLang,
						URLEncoder.encode(tvTextTo.getText().toString(), "UTF-8"));
					btn_translate_tts_speak.setVisibility(View.GONE);
					translate_tts_loading.setVisibility(View.VISIBLE);
					new SpeechTask().execute(url);
				} catch (Exception e) {
					Toast.makeText(BingActivity.this, getString(R.string.translation_failed), Toast.LENGTH_LONG)
					.show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void initSoundMessageHandler() {
	    soundMessageHandler = new Handler(){

	        @Override
	        public void handleMessage(Message msg) {
	          // Both outcomes restore the same buttons. msg.obj is compared by equals with the
	          // constant strings.
	          if (msg.obj.equals(SOUND_DOWNLOAD_COMPLETE)) {
	            showSoundButton();
	          } else if (msg.obj.equals(SOUND_DOWNLOAD_ERROR)) {
	            showSoundButton();
	          }
	        }
	      };
	}
	
	private void maybeTranslate() {
		// Empty input does nothing, and earlier results stay as they are.
		if (mDoTranslate && !TextUtils.isEmpty(edtSearch.getText().toString())) {
			mScrollView.setVisibility(View.GONE);

			doTranslate();

		}
	}
	
	private void doTranslate() {

		// Both speak buttons are made visible at the start of each search.
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		btn_translate_tts_speak.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		// The dictionary task hides its panel until its own result arrives and shows it only for
		// non-empty HTML.
		AsyncTask<String, String, String> dictTask = new AsyncTask<String, String, String>() {
			 @Override
				protected void onPreExecute() {
					mProgressBar.setVisibility(View.VISIBLE);
					mPanelDict.setVisibility(View.GONE);
	    		}
			@Override
			protected void onPostExecute(String result) {
				mProgressBar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(result)) {
					// The headword is read from the input at completion, so text edited during the
					// request is shown instead of the searched word.
					mDictWord.setText(edtSearch.getText().toString());
					mPanelDict.setVisibility(View.VISIBLE);
					mTextDict.setText(Html.fromHtml(result));
				} else {
					mPanelDict.setVisibility(View.GONE);
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String fromLang =  CURRENT_LANG;
				String toLang = Languages.getOtherShortName(CURRENT_LANG);
				String example = "";
				try {

					example = msTranslate.getDictionary(edtSearch.getText()
							.toString(), fromLang, toLang);
					// decodeExample can return null, which TextUtils.isEmpty also treats as no
					// entry. If URLDecoder throws on a malformed percent escape, example keeps the
					// raw reply, and that text is shown.
					example = decodeExample(example);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any failure inside getDictionary leaves the empty string, which onPostExecute
				// treats as no entry.
				return example;
			}
		};

		AsyncTask<String, String, String> translateTask = new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				mProgressBar.setVisibility(View.VISIBLE);
			}
			@Override
			protected void onPostExecute(String result) {
				mProgressBar.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(result)) {
					// The scroll view was hidden in maybeTranslate and is shown again only for a
					// non-empty translation.
					mScrollView.setVisibility(View.VISIBLE);
					tvTextTo.setVisibility(View.VISIBLE);
					tvTextTo.setText(result);
				} else {
					// On failure the transliteration view is cleared and a toast shown. tvTextTo
					// keeps its old text, but it stays hidden.
					tvTranslitWord.setVisibility(View.GONE);
					tvTranslitWord.setText("");
					Toast.makeText(BingActivity.this, getString(R.string.translation_failed), Toast.LENGTH_LONG)
					.show();
				}
			}
			@Override
			protected String doInBackground(String... params) {
				String fromLang =  CURRENT_LANG;
				String toLang = Languages.getOtherShortName(CURRENT_LANG);
				String translate = "";
				try {
					translate = msTranslate.translate(edtSearch
							.getText().toString(), fromLang, toLang);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return translate;
			}
		};
		// The translation task is started before the dictionary task, and both report back on the
		// main thread.
		translateTask.execute();
		dictTask.execute();
	}
	private void showSoundButton() {
		btn_dict_tts_speak.setVisibility(View.VISIBLE);
		dict_tts_loading.setVisibility(View.GONE);
		btn_translate_tts_speak.setVisibility(View.VISIBLE);
		translate_tts_loading.setVisibility(View.GONE);
	}

	private String decodeExample(String example) {
		// Strips the wrapper text and URL-decodes what remains. For example,
		// onDictComplete(decodeURIComponent("a%20b")); becomes a%20b after the three replaces and
		// then "a b". Each replace removes every occurrence, including any inside the payload.
		example = example.replace("onDictComplete", "");
		example = example.replace("(decodeURIComponent(\"", "");
		example = example.replace("\"));", "");
		String s = null;
	    try {
	      s = URLDecoder.decode(example, "UTF-8");
	    } catch (UnsupportedEncodingException e) {
	      e.printStackTrace();
	    }
	    // Returns null only when UTF-8 decoding is unsupported.
	    return s;
	}

	
}
