/*
 * Renders an "inner link" chat message as a title plus a body built from a template whose ${key}
 * placeholders are filled from the message's meta map, and handles gestures on those two texts.
 * bindContent inflates a left or right layout once per container. It then runs
 * formatMessageBodySpan, which replaces each placeholder and marks the result bold or as a link
 * that opens through Router. Each TextView keeps the currently bound message in its tag. Its
 * gesture detector reads that tag to open the resend/copy/delete menu on long press, fires the
 * link under a single tap, and opens the text in TextReviewFragment on a double tap.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.InteractiveSpanMovementMethod;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.InnerLinkBody;
import com.taltevo.message.rest.messaging.MessageMetaContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InnerLinkMsgHolder extends GeneralMsgHolder {

    private static final String LOG_TAG = InnerLinkMsgHolder.class.getSimpleName();

    public InnerLinkMsgHolder(Conversation conversation) {
        super(conversation);
    }

    /**
     * Item type codes 0, 1 and 2 mean resend, copy and delete in the listener below, so the list
     * and the switch must change together; resend is listed only for failed messages.
     */
    private void showOperationMenu(final GeneralMsg msg) {
        ArrayList<OperationItem> operationItems = new ArrayList<>();

        // state 2: sending failed
        if (msg.state == 2) {
            operationItems.add(new OperationItem(getString2(R.string.context_menu_resend), 0));
        }
        operationItems.add(new OperationItem(getString2(R.string.context_menu_copy), 1));
        operationItems.add(new OperationItem(getString2(R.string.context_menu_delete), 2));

        showOperationDialog(operationItems, new OnOperationSelectedListener() {
            @Override
            public void OnOperationSelected(OperationItem operationItem) {
                switch (operationItem.type) {
                    case 0:
                        // The state is checked again when the item is picked, so resend runs only
                        // if the message is still marked failed.
                        if (msg.state == 2) {
                            getConversation().resendMessage(msg.conversationMessageId);
                        }
                        break;
                    case 1:
                        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the title and the rendered body as a plain string, not the raw
                        // template; any spans are lost.
                        clip.setText(buildCopyText(msg));
                        ToastManager.showToastShort(getContext(), R.string.copied);
                        break;
                    case 2:
                        getConversation().deleteMessage(msg.conversationMessageId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The copied text of the pressed message: the title, a space, then the rendered body, e.g.
     * "Notice Visit ${x}" becomes "Notice Visit Room 5".
     */
    private String buildCopyText(GeneralMsg msg) {
        InnerLinkBody body = (InnerLinkBody) msg.body;
        if (body == null) {
            return "";
        }
        String text = body.getTitle();
        if (!Utils.isNullString(body.getTemplate())) {
            SpannableString messageBody = formatMessageBodySpan(body.getTemplate(), msg.messageDTO.getMeta());
            SpannableString content = StringUtils.getSpannableContent(getContext(), messageBody, R.color.sdk_color_link);
            // The space and body are appended only when the rendered body has text, so an empty
            // body copies just the title.
            if (content != null && !Utils.isNullString(content.toString())) {
                text += " " + content;
            }
        }
        return text;
    }

    @Override
    protected void bindContent(final GeneralMsg msg, ViewGroup contentView) {
        // The ViewHolder is cached in the container's tag, so inflation and listener setup run
        // only on the first bind of a container; the left or right layout picked from msg.myself
        // at that point stays with it.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            ViewGroup v;
            if (msg.myself) {
                v = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                        R.layout.conversation_msg_holder_item_innerlink_right, contentView, false);
            } else {
                v = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                        R.layout.conversation_msg_holder_item_innerlink_left, contentView, false);
            }
            contentView.addView(v);
            viewHolder.titleView = (TextView) v.findViewById(R.id.message_item_title);
            viewHolder.contentView = (TextView) v.findViewById(R.id.message_item_content_text);

            contentView.setTag(viewHolder);

            // Interaction is wired once per TextView; the gesture callbacks take the message from
            // the view's tag rather than capturing msg, so they stay correct after the view is
            // rebound.
            setupTextInteraction(viewHolder.titleView);
            setupTextInteraction(viewHolder.contentView);
        }

        // Must be refreshed on every bind, because onLongPress in setupTextInteraction reads the
        // message to act on from this tag.
        viewHolder.titleView.setTag(msg);
        viewHolder.contentView.setTag(msg);


        InnerLinkBody body = (InnerLinkBody) msg.body;

        if (body != null) {
            viewHolder.titleView.setText(body.getTitle());
            if (!Utils.isNullString(body.getTemplate())) {
                SpannableString messageBody = formatMessageBodySpan(body.getTemplate(), msg.messageDTO.getMeta());
                SpannableString content = StringUtils.getSpannableContent(getContext(), messageBody, R.color.sdk_color_link);
                viewHolder.contentView.setText(content);
            } else {
                // Cleared explicitly so a reused view does not keep the previous message's body.
                viewHolder.contentView.setText("");
            }
        } else {
            ELog.e(LOG_TAG, "Msg.body null!!!");
            viewHolder.titleView.setText("");
            viewHolder.contentView.setText("");
        }

        viewHolder.contentView.requestLayout();
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup v) {
    }

    @Override
    protected boolean onContentLongClick(GeneralMsg msg, ViewGroup v) {
        // Reports the long click as handled without acting; for this message type the menu comes
        // from the text views' long press.
        return true;
    }

    /**
     * 处理消息内容中的${}
     *
     * @param template 消息内容
     */
    public SpannableString formatMessageBodySpan(String template, Map<String, String> meta) {
        // A template rejected by Utils.isNullString yields an empty span; with a null or empty
        // meta map the template is returned as written, placeholders included.
        String messageBody = Utils.isNullString(template) ? "" : template;
        SpannableString spannableString = new SpannableString(messageBody);
        if (template != null && meta != null && meta.size() > 0) {

            // variation is the running length difference between the rewritten body and the
            // template, used to map match offsets in the template onto the rewritten text.
            // Example: in "Go to ${a} or ${b}", replacing "${a}" (4 chars) with "Room 5" (6 chars)
            // makes variation 2, so ${b}, found at template offset 14, starts at 16 in the result.
            int variation = 0;
            List<StringUtils.URLSpanModel> urlSpanList = new ArrayList<>();
            List<StyleSpanModel> styleSpanList = new ArrayList<>();
            // The reluctant .*? ends each match at the first closing brace, so "${a}${b}" yields
            // the keys a and b rather than one key "a}${b".
            Pattern pa = Pattern.compile("\\$\\{(.*?)\\}");
            Matcher ma = pa.matcher(template);
            while (ma.find()) {
                String placeholder = ma.group();
                String key = ma.group(1);
                int matchStart = ma.start();
                int start = matchStart + variation;
                try {
                    // Each meta value is parsed as JSON into a MessageMetaContent. An exception
                    // before the substitution is caught, which leaves that placeholder in the text
                    // and variation unchanged, so later offsets stay right.
                    MessageMetaContent content = GsonHelper.fromJson(meta.get(key), MessageMetaContent.class);
                    // Pattern.quote matches the key literally and Matcher.quoteReplacement keeps $
                    // and \ in the content from being read as group references; replaceFirst hits
                    // the earliest remaining occurrence of this placeholder in the partly
                    // rewritten body.
                    messageBody = messageBody.replaceFirst("\\$\\{" + Pattern.quote(key) + "\\}", Matcher.quoteReplacement(content.getContent()));
                    int length = content.getContent().length();
                    variation = variation + length - placeholder.length();
                    // A value without a URL becomes bold text; one with a URL becomes a link span
                    // over exactly the substituted characters.
                    if (Utils.isNullString(content.getUrl())) {
                        styleSpanList.add(new StyleSpanModel(new StyleSpan(Typeface.BOLD), start, start + length));
                        continue;
                    }
                    urlSpanList.add(createUrlSpan(content.getUrl(), start, start + length));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Spans are attached only after every substitution, because their offsets refer to the
            // final text.
            spannableString = new SpannableString(messageBody);
            for (StringUtils.URLSpanModel urlSpanModel : urlSpanList) {
                spannableString.setSpan(urlSpanModel.getUrlSpan(), urlSpanModel.getStartPoint(),
                        urlSpanModel.getEndPoint(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            for (StyleSpanModel styleSpanModel : styleSpanList) {
                spannableString.setSpan(styleSpanModel.getStyleSpan(), styleSpanModel.getStartPoint(),
                        styleSpanModel.getEndPoint(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Subclasses URLSpan so a click opens the URL through Router instead of URLSpan's default view
     * intent. super.updateDrawState runs first, then only the colour (sdk_color_link) and the
     * underline (off) are overridden.
     */
    private StringUtils.URLSpanModel createUrlSpan(final String messageBodyUrl, int startPoint, int end) {
        URLSpan urlSpan = new URLSpan(messageBodyUrl) {
            @Override
            public void onClick(View widget) {
                Router.open(getContext(), messageBodyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.sdk_color_link));
                ds.setUnderlineText(false);
            }
        };
        return new StringUtils.URLSpanModel(urlSpan, startPoint, end);
    }

    /**
     * Pairs a bold StyleSpan with its start and end offsets in the substituted body, the way
     * StringUtils.URLSpanModel is used here for links.
     */
    public static class StyleSpanModel {
        private StyleSpan styleSpan;
        private int startPoint;
        private int endPoint;

        public StyleSpanModel(StyleSpan styleSpan, int startPoint, int endPoint) {
            this.styleSpan = styleSpan;
            this.startPoint = startPoint;
            this.endPoint = endPoint;
        }

        public int getEndPoint() {
            return endPoint;
        }

        public int getStartPoint() {
            return startPoint;
        }

        public StyleSpan getStyleSpan() {
            return styleSpan;
        }
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        // Asks for confirmation first; Cancel only dismisses, the positive button resends by
        // conversationMessageId.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("").setMessage(R.string.msg_retry_confirm)
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.context_menu_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getConversation().resendMessage(msg.conversationMessageId);
                    }
                }).create();
        dialog.show();
    }

    private void setupTextInteraction(final TextView textView) {
        textView.setSoundEffectsEnabled(true);
        // The movement method is set, but the touch listener below consumes every event, so span
        // clicks are dispatched by hand in onSingleTapConfirmed.
        textView.setMovementMethod(InteractiveSpanMovementMethod.getInstance());

        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(textView.getText());
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point into layout coordinates by removing the padding and
                // adding the scroll offset, then asks the layout for the character offset under
                // it.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Finds clickable spans covering that one offset; only the first is clicked, and
                // the tap counts as consumed either way.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                if (link.length != 0) {
                    link[0].onClick(textView);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                // 处理双击事件
                TextReviewFragment.action(getContext(), new SpannableString(textView.getText()).toString());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // The message comes from the tag set in bindContent, so the menu acts on whatever
                // message the view currently shows.
                GeneralMsg message = (GeneralMsg) textView.getTag();
                showOperationMenu(message);
            }
        });

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true keeps the view's own onTouchEvent from running, so click,
                // long-click and span handling on these texts come only from this detector.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private class ViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
