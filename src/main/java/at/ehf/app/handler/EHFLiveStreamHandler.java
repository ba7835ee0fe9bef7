/*
 * Turns a stream of XML parser events into a list of live-stream video items and stores it in the
 * application's shared parsing data. The events must come in order. startDoc creates a fresh list.
 * Each VIDEO start opens a new item and reads its ID and ISLIVE attributes. The SPORT, LIGA,
 * SAISON, MEDIATYPE and COMPETITION starts set numeric ids from their "id" attribute. endElement
 * copies non-blank text into the open item and appends the item when VIDEO closes. endDoc replaces
 * any previously stored live-stream list with this one.
 */
package at.ehf.app.handler;

import android.content.Context;

import at.ehf.app.EHFApp;
import at.ehf.app.objects.EHFVideoItem;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.LaolaDateParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class EHFLiveStreamHandler extends LaolaXMLParserEventHandler {

	/**
	 * Holds every VIDEO appended so far in the current document; it is created by startDoc and
	 * handed over as is by endDoc.
	 */
	private ArrayList<EHFVideoItem> mVideolist;
	/**
	 * The item being filled. It is replaced on each VIDEO start and changed by the nested elements
	 * until the matching VIDEO end appends it.
	 */
	private EHFVideoItem mCurrentVideoObject;
	
	private static final String VIDEO_TAG = "VIDEO";
	private static final String VIDEO_ID_ATTR = "ID";
	private static final String SPORT_TAG = "SPORT";
	private static final String LIGA_TAG = "LIGA";
	private static final String SAISON_TAG = "SAISON";
	private static final String MEDIATYPE_TAG = "MEDIATYPE";
	private static final String COMPETITION_TAG = "COMPETITION";
	private static final String TITLE_TAG = "TITLE";
	private static final String DESCRIPTION_TAG = "DESCRIPTION";
	private static final String PUBLISH_TIME_TAG = "PUBLISH_TIME";
	private static final String TVLINK_TAG = "TVLINK";
	private static final String IMAGE_169_TAG = "IMAGE_169";
	private static final String ID_ATTR = "id";
	private static final String IS_LIVE_ATTR = "ISLIVE";
	
	public EHFLiveStreamHandler(Context ctx, String xmlUrl) {
		super(ctx, xmlUrl);
	}
	
	@Override
	public void startElement(String name, Map<String, String> attributes) {  
		
		if (name.equals(VIDEO_TAG)) {
			mCurrentVideoObject = new EHFVideoItem();
			mCurrentVideoObject.setId(LaolaConversion.makeSafeIntegerConversion(attributes.get(VIDEO_ID_ATTR)));
			// Boolean.parseBoolean gives true only for the text "true", in any letter case, so a
			// missing or different ISLIVE value marks the item as not live.
			mCurrentVideoObject.setLive(Boolean.parseBoolean(attributes.get(IS_LIVE_ATTR)));
		} else if (name.equals(SPORT_TAG)) {
			// This branch and the id branches below write into the open item, so they need a VIDEO
			// start to have come earlier in the document.
			mCurrentVideoObject.setSportId(LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR)));
		} else if (name.equals(LIGA_TAG)) {
			mCurrentVideoObject.setLigaId(LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR)));
		} else if (name.equals(SAISON_TAG)) {
			mCurrentVideoObject.setSaisonId(LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR)));
		} else if (name.equals(MEDIATYPE_TAG)) {
			mCurrentVideoObject.setMediaTypeId(LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR)));
		} else if (name.equals(COMPETITION_TAG)) {
			mCurrentVideoObject.setCompetitonId(LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR)));
		}
	}

	@Override
	public void endElement(String name, String value) {
		
		// after a VIDEO has been parsed we add it to our list
		if (value != null && value.trim().length() > 0) {
			if (name.equals(TITLE_TAG)) {
				mCurrentVideoObject.setTitle(value);
			} else if (name.equals(DESCRIPTION_TAG)) {
				mCurrentVideoObject.setDescription(value);
			} else if(name.equals(SAISON_TAG)) {
				mCurrentVideoObject.setSaison(value);
			} else if(name.equals(COMPETITION_TAG)) {
				mCurrentVideoObject.setCompetition(value);
			} else if(name.equals(PUBLISH_TIME_TAG)) {
				// The raw text is stored as the full date. The parser's result, built with the two
				// patterns and locales passed here, is stored as the formatted date.
				String mediaDate = LaolaDateParser.getInstance().parseDate(value, "yyyy-MM-dd HH:mm:ss", "EE dd.MM.yyyy HH:mm",
						Locale.US, Locale.getDefault());
				mCurrentVideoObject.setFullDate(value);
				mCurrentVideoObject.setFormattedDate(mediaDate);
			} else if(name.equals(TVLINK_TAG)) {
				mCurrentVideoObject.setTvLink(value);
			} else if(name.equals(IMAGE_169_TAG)) {
				mCurrentVideoObject.setTeaser(value);
			}
		}

		// This check sits outside the blank-text guard because a VIDEO close usually carries only
		// whitespace and must still append the item.
		if (name.equals(VIDEO_TAG)) {
			mVideolist.add(mCurrentVideoObject);
		}
	}
	
	@Override
	public void startDoc() {
		// A new list per document means a reused handler never mixes items from an earlier parse.
		mVideolist = new ArrayList<EHFVideoItem>();
	}
	
	@Override
	public void endDoc() {
		
		// The application context must be an EHFApp, or the cast fails. setLiveStreamItems stores
		// this list reference, replacing the previous one rather than merging with it.
		EHFApp app = (EHFApp) getContext().getApplicationContext();
		app.getParsingObjectData().setLiveStreamItems(mVideolist);
	}



}
