/*
 * Keeps the From and To language buttons in step with CURRENT_LANG and turns translation responses
 * into TranslateResult objects. Button labels go through the inherited updateButton. Their flags
 * are set from the same CURRENT_LANG test that picks which side is the source. Two static parsers
 * read two response shapes: a JSON object keyed by name, and nested arrays read by position.
 */
package com.cylafen.frendict;

import android.widget.Button;

import com.cylafen.dict.model.Dict;
import com.cylafen.dict.model.Sentence;
import com.cylafen.dict.model.TranslateResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SearchActivity extends BaseActivity {
	// layout
	@InjectView(R.id.button_swap)
	public Button btnSwap;

	@InjectView(R.id.from)
	public Button btnFrom;

	@InjectView(R.id.to)
	public Button btnTo;

	/**
	 * Sends the language to the From button when ifFrom is true, otherwise to the To button; init
	 * is passed through to updateButton unchanged.
	 */
	public void setNewLanguage(Languages.Language lang, boolean ifFrom, boolean init) {
		updateButton(ifFrom ? btnFrom : btnTo, lang, init);
	}

	public void setNewLanguage(String lang, boolean ifFrom) {
		updateButton(ifFrom ? btnFrom : btnTo, lang);
	}

	/**
	 * From gets CURRENT_LANG and To gets its counterpart from Languages.getOtherShortName, so the
	 * two buttons never show the same language.
	 */
	public void changeButtonFlag() {
		// button From always has source language flag
		setNewLanguage(CURRENT_LANG, true);
		setNewLanguage(Languages.getOtherShortName(CURRENT_LANG), false);
	}

	/**
	 * If CURRENT_LANG is LANG_FROM's short name, each button shows its own flag; otherwise the two
	 * drawables are swapped to match the reversed direction.
	 */
	protected void initFlag() {
		if (CURRENT_LANG.equals(Languages.Language.LANG_FROM.getShortName())) {
			btnFrom.setBackgroundResource(R.drawable.flag_from);
			btnTo.setBackgroundResource(R.drawable.flag_to);
		} else {
			btnFrom.setBackgroundResource(R.drawable.flag_to);
			btnTo.setBackgroundResource(R.drawable.flag_from);
		}
	}

	/**
	 * Each entry in "sentences" must have trans, orig, translit and src_translit, or getString
	 * throws JSONException to the caller. "dict" is read only inside the "sentences" branch, so a
	 * response without "sentences" yields an empty result.
	 */
	public static TranslateResult convertJsonStringToTranslateResult(
			String jsonStr) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonStr);
		TranslateResult ret = new TranslateResult();
		if (jsonObject.has("sentences")) {
			JSONArray jsonSentences = jsonObject.getJSONArray("sentences");
			for (int i = 0; i < jsonSentences.length(); i++) {
				JSONObject o = jsonSentences.getJSONObject(i);
				Sentence s = new Sentence(o.getString("trans"),
						o.getString("orig"), o.getString("translit"),
						o.getString("src_translit"));
				ret.sentences.add(s);
			}
			if (jsonObject.has("dict")) {
				JSONArray jsonDict = jsonObject.getJSONArray("dict");
				for (int i = 0; i < jsonDict.length(); i++) {
					JSONObject o = jsonDict.getJSONObject(i);
					Dict d = new Dict();
					d.pos = o.getString("pos");
					// join quotes each string, so the replace strips those quotes: ["a","b"]
					// becomes "a"\n"b", then a\nb. Quote marks inside a term are removed as well.
					d.terms = o.getJSONArray("terms").join("\n");
					d.terms = d.terms.replace("\"", "");
					ret.dicts.add(d);
				}
			}
		}
		return ret;
	}

	/**
	 * Only the first sentence, at [0][0], is read. A malformed root or first sentence is logged
	 * and caught, so the method returns an empty result instead of throwing.
	 */
	public static TranslateResult convertJsonStringToTranslateResultV2(
			String jsonStr) throws JSONException {
		TranslateResult ret = new TranslateResult();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			// [["Bonjour","hello","bɔn.ʒuʁ","hěl-lō"]
			JSONArray rootArray = jsonArray.getJSONArray(0);
			JSONArray sentenceArray = rootArray.getJSONArray(0);
			// ["Bonjour","hello","bɔn.ʒuʁ","hěl-lō"]
			Sentence s = new Sentence(sentenceArray.getString(0),
					sentenceArray.getString(1), sentenceArray.getString(2),
					sentenceArray.getString(3));
			ret.sentences.add(s);

			try {
				// Any failure in this block keeps the dicts added so far and still goes on to the
				// related words.
				JSONArray dictionary = jsonArray.getJSONArray(1);
				if (dictionary != null) {
					for (int i = 0; i < dictionary.length(); i++) {
						JSONArray arr = dictionary.getJSONArray(i);
						Dict d = new Dict();
						d.pos = arr.getString(0);
						JSONArray terms = arr.getJSONArray(1);
						d.terms = terms.join("\n");
						d.terms = d.terms.replace("\"", "");
						ret.dicts.add(d);
					}
				}
			} catch (Exception e) {
				// do nothing
			}

			// related words are at [5][0][2]
			try {
				// Checks the length before reading index 5. Each related word is the first string
				// of its entry, and a word equal to the first sentence's translation is skipped so
				// it is not repeated.
				if (jsonArray.length() >= 6) {
					JSONArray root = jsonArray.getJSONArray(5);
					JSONArray related = root.getJSONArray(0);
					if (related.length() >= 3) {
						JSONArray words = related.getJSONArray(2);
						for (int i = 0; i < words.length(); i++) {
							JSONArray word = words.getJSONArray(i);
							if (!word.getString(0).equals(
									ret.sentences.get(0).trans)) {
								ret.relationWords.add(word.getString(0));
							}
						}
					}
				}
			} catch (Exception e) {
				// do nothing
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// do nothing
		}
		return ret;
	}
}
