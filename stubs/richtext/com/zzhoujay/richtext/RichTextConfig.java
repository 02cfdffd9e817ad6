/* Stand-in for the RichText library: the settings of one render, collected by RichTextConfigBuild. */
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;

public class RichTextConfig {
    final String source;
    final ImageHolder.ScaleType scaleType;
    final ImageFixCallback fixCallback;
    final Object tag;

    private RichTextConfig(RichTextConfigBuild b) {
        source = b.source;
        scaleType = b.scaleType;
        fixCallback = b.fixCallback;
        tag = b.tag;
    }

    /** Returned by RichText.from / fromHtml; into(TextView) starts the render. */
    public static class RichTextConfigBuild {
        final String source;
        ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.none;
        ImageFixCallback fixCallback;
        Object tag;

        RichTextConfigBuild(String source) { this.source = source; }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            this.scaleType = scaleType == null ? ImageHolder.ScaleType.none : scaleType;
            return this;
        }

        public RichTextConfigBuild fix(ImageFixCallback callback) { fixCallback = callback; return this; }

        /** RichText.clear(tag) cancels the image loads of every render bound to this tag. */
        public RichTextConfigBuild bind(Object tag) { this.tag = tag; return this; }

        /** Renders the HTML into textView now; images appear as they load. Main thread. */
        public RichText into(TextView textView) {
            RichText rt = new RichText(new RichTextConfig(this), textView);
            rt.render();
            return rt;
        }
    }
}
