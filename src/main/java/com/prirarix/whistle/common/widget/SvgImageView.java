/*
 * Image view whose mask bitmap is drawn from an SVG raw resource named by a styled attribute.
 * renderSvgToBitmap creates an ARGB bitmap of the requested size. It then either parses the
 * resource with a SAX reader, letting SvgParseHandler record drawing into a Picture that is played
 * onto the bitmap, or fills the whole bitmap opaque black when there is no resource. createMask
 * calls it with the view's current width and height.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.whistle.base.common.widget.svg.SvgParseHandler;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.svgandroid.SVGParseException;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SvgImageView extends BaseImageView {

    /**
     * Stays 0 when the attribute is absent, which makes the rendered mask a full black rectangle.
     */
    public int svgResourceId;// 定义控件属性id

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取控件属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        svgResourceId = a.getResourceId(R.styleable.CustomShapeImageView_svg_raw_resource, 0);
        // Recycling after reading returns the shared attribute array for reuse.
        a.recycle();
    }

    public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //获取控件属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        svgResourceId = a.getResourceId(R.styleable.CustomShapeImageView_svg_raw_resource, 0);
        a.recycle();
    }

    /**
     * w and h must both be greater than zero, or Bitmap.createBitmap throws; the same w and h are
     * also handed to the parse handler as the drawing size.
     */
    public static Bitmap renderSvgToBitmap(Context context, int w, int h, int resourceId) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xff000000);
        if (resourceId > 0) {
            InputStream iss = context.getResources().openRawResource(resourceId);
            Integer defaultColor = 0;
            Picture svgPic;
            try {
                System.currentTimeMillis();
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp;
                sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();
                svgPic = new Picture();
                // The handler records SAX events as drawing calls into svgPic and exposes the
                // parsed bounds afterwards.
                SvgParseHandler svgHandler = new SvgParseHandler(svgPic, w, h, null);

                svgHandler.searchColor = defaultColor;
                svgHandler.replaceColor = defaultColor;
                svgHandler.whiteMode = false;
                xr.setContentHandler(svgHandler);
                // Any failure while creating the parser or parsing the stream is wrapped in
                // SVGParseException and rethrown. It must be unchecked, since this method declares
                // no throws.
                xr.parse(new InputSource(iss));
                RectF documentDimensions = svgHandler.bounds;
                Float.isInfinite(documentDimensions.top);
            } catch (Exception e) {
                throw new SVGParseException(e);
            }
            canvas.drawPicture(svgPic);
        } else {
            // The paint is opaque black, so with no resource id the mask covers every pixel from
            // 0,0 to w,h.
            canvas.drawRect(new RectF(0, 0, w, h), paint);
        }

        return bitmap;
    }

    @Override
    public Bitmap createMask() {
        return renderSvgToBitmap(mContext, getWidth(), getHeight(), svgResourceId);
    }
}
