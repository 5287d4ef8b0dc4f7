/*
 * Turns story text into RecyclerView rows: either one row holding the whole story or one row per
 * line, depending on resource flags. The text may be parsed as HTML or shown in bold. After each
 * bind, it is made tappable word by word on a background thread, and each tap sends the word to
 * the listener. A position tag on each view lets that background pass drop its result if the view
 * has been rebound meanwhile.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.PrecomputedTextCompat;
import androidx.recyclerview.widget.RecyclerView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.listeners.ParagraphListener;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;
import in.ralmerio.mohit.hindistories.util.FontUtils;
import in.ralmerio.mohit.hindistories.util.HtmlImageGetter;
import in.ralmerio.mohit.hindistories.util.ThemeUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.BreakIterator;
import java.util.Arrays;
import java.util.List;

public class ParagraphAdapter extends RecyclerView.Adapter<ParagraphAdapter.ParagraphViewHolder> {

    private ParagraphListener listener;
    private String rawText;
    private List<String> paragraphs;
    /**
     * Set only for plain text, when the resource flag asks for bold.
     */
    private boolean boldText=false;
    /**
     * When true, onBindViewHolder parses rawText as HTML on every bind.
     */
    private boolean htmlMode;

    public static class ParagraphViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView textView;

        public ParagraphViewHolder(AppCompatTextView view) {
            super(view);
            textView=view;
        }
    }

    public ParagraphAdapter(Context context, String text, ParagraphListener listener) {

        this.listener=listener;
        CharSequence storyText;

        // HTML is used when the app is flagged as fully HTML, or when parsing is allowed and the
        // text holds an "html", "<p" or "<b" marker.
        if(context.getResources().getBoolean(R.bool.is_full_html)
                || (context.getResources().getBoolean(R.bool.from_html) &&
                (text.contains("html") || text.contains("<p") || text.contains("<b")))) {
            htmlMode=true;
            storyText= Html.fromHtml(text, new HtmlImageGetter(), null);
        }
        else {
            boldText=context.getResources().getBoolean(R.bool.set_story_text_to_bold);
            storyText=text;
        }

        // Either one item per line of plain text, or the whole story as a single item.
        if(context.getResources().getBoolean(R.bool.should_optimize_paragraph_scrolling)) {
            // Split on newlines after any HTML parsing, so "a\nb" yields two rows and toString
            // drops any HTML styling. htmlMode is cleared because the rows are already plain text.
            paragraphs=Arrays.asList(storyText.toString().split("\n"));
            htmlMode=false;
        }
        else {
            // Kept unparsed; in HTML mode each bind parses it again.
            rawText=text;
        }
    }

    private ClickableSpan createWordSpan(final String selectedWord) {

        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                listener.onWordSelected(selectedWord);
            }

            @Override
            public void updateDrawState(TextPaint drawState) {

            }
        };
    }

    // Makes every word clickable on a background thread, then posts the result to the view.
    private void applyDictionarySpans(final CharSequence text, final AppCompatTextView textView) {
        if(!AppContextProvider.getContext().getResources().getBoolean(R.bool.supports_dictionary))
            return;
        // The position bound when this pass starts.
        final Object tag=textView.getTag();

        new Thread(new Runnable() {

            @Override
            public void run() {

                String content = text.toString();
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);

                // The text is split into word and non-word segments. For "Hi, you" the segments
                // are "Hi", ",", " " and "you", and only those starting with a letter or digit get
                // a span.
                BreakIterator iterator = BreakIterator.getWordInstance();
                iterator.setText(content);
                int start = iterator.first();
                int end = iterator.next();

                while (end != BreakIterator.DONE) {
                    String word = content.substring(start, end);
                    if (Character.isLetterOrDigit(word.charAt(0))) {
                        ClickableSpan span = createWordSpan(word);
                        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = end;
                    end = iterator.next();
                }
                // Weak, so the pending post does not keep a detached view alive.
                final Reference<TextView> viewRef = new WeakReference<TextView>(textView);
                final AppCompatTextView view = (AppCompatTextView)viewRef.get();
                if (view == null) {
                    return;
                }
                // Text layout is measured here, off the main thread, with the view's own metrics
                // so setText can reuse it.
                final PrecomputedTextCompat finalText = PrecomputedTextCompat.create(
                        spannable, view.getTextMetricsParamsCompat());
                // setText must run on the view's thread, so the result is posted. It is skipped if
                // the view is gone or has since been bound to another position.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = viewRef.get();
                        if (textView == null || !tag.equals(textView.getTag())) {
                            return;
                        }
                        textView.setText(finalText);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBindViewHolder(ParagraphViewHolder holder, int position) {

        // rawText wins when set; otherwise the row is one line from paragraphs.
        CharSequence chars=rawText!=null ? rawText : paragraphs.get(position);
        if(htmlMode) {
            // The cast holds because htmlMode stays true only when rawText, a String, is in use.
            chars= Html.fromHtml((String)chars, new HtmlImageGetter(), null);
        }
        // Compared with the tag captured in applyDictionarySpans before its result is applied.
        holder.textView.setTag(position);
        // Without a movement method the clickable spans would not receive taps.
        holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        if(boldText) {
            Typeface t=holder.textView.getTypeface();
            holder.textView.setTypeface(t, Typeface.BOLD);
        }
        // SPANNABLE lets spans be changed on the text once it is displayed.
        holder.textView.setText(chars, TextView.BufferType.SPANNABLE);
        applyDictionarySpans(chars, holder.textView);
    }

    @Override
    public int getItemCount() {
        // One row for the whole story when no lines were split.
        return paragraphs!=null ? paragraphs.size() : 1;
    }

    @Override
    public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppCompatTextView v = (AppCompatTextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.story_para_item, parent, false);

        Context context=parent.getContext();
        // Font and color are applied once per view at creation, not on each bind.
        v.setTextAppearance(context, FontUtils.getTextAppearance(new FontSettings(context), context));
        v.setTextColor(ThemeUtils.getTextColor(context, R.attr.themeTextColor));

        return new ParagraphViewHolder(v);
    }

}
