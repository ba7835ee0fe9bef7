package at.ehf.app.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import at.ehf.app.EHFApp;
import at.ehf.app.R;

/**
 * TextView class for using a custom font type.
 * 
 * 
 */
public class EHFTextView extends TextView {

	/** current application context */
	private Context ctx = null;

	/**
	 * Attributes are not read here, so a font is only set through setFontId.
	 */
	public EHFTextView(Context context) {
		super(context);
		ctx = context;
	}

	public EHFTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		init(context,attrs);
	}

	public EHFTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		init(context,attrs);
	}

	/**
	 * method initializing text view and set selected font id
	 * @param ctx current {@link Context}
	 * @param attrs loaded {@link AttributeSet}
	 */
	private void init(Context ctx, AttributeSet attrs) {
		TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.FontTextView); 
		// -1 means no font was given, and the default typeface is kept.
		int fontId = a.getInt(R.styleable.FontTextView_fontId, -1);
		// The TypedArray is recycled as soon as the value is read.
		a.recycle();
		setFontId(fontId);
	}
	
	/**
	 * method setting a new font id for text view
	 * @param fontId new font for this view
	 */
	public void setFontId(int fontId) {
		if (ctx != null && fontId != -1) {
			// The application context must be an EHFApp, or this cast throws.
			Typeface font = ((EHFApp) ctx.getApplicationContext()).getEHFFont(fontId);
			if (font != null) {
				setTypeface(font);
			}
		}
	}
}
