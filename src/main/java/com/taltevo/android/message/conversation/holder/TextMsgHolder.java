/*
 * Renders a plain text chat message whose body is a String, and wires gestures on its TextView.
 * bindContent inflates a left or right layout once per container and stores the message in the
 * view's tag. It then formats the body through StringUtils.transferred with a colour that depends
 * on the side. The view's gesture detector fires the clickable span under a single tap and opens
 * the text in TextReviewFragment on a double tap. On long press it shows a resend/copy/delete menu
 * for the message found in the tag.
 */
package com.taltevo.android.message.conversation.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.fragment.TextReviewFragment;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.sdk.widget.InteractiveSpanMovementMethod;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.util.ArrayList;

public class TextMsgHolder extends GeneralMsgHolder {

    private static final String LOG_TAG = TextMsgHolder.class.getSimpleName();

    public TextMsgHolder(Conversation conversation) {
        super(conversation);
    }

    /**
     * Type codes 0 resend, 1 copy and 2 delete must match the switch below; resend is listed only
     * for failed messages and is checked again when the item is picked.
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
                        if (msg.state == 2) {
                            getConversation().resendMessage(msg.conversationMessageId);
                        }
                        break;
                    case 1:
                        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the raw body string, not the formatted text shown in the view.
                        clip.setText((String) msg.body);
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

    @Override
    protected void bindContent(final GeneralMsg msg, ViewGroup contentView) {
        // Cached in the container's tag: inflation and gesture setup run only on the first bind,
        // and the left or right layout picked then stays with that container.
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            TextView v;
            if (msg.myself) {
                v = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.conversation_msg_holder_item_text_right, contentView, false
                );
            } else {
                v = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.conversation_msg_holder_item_text_left, contentView, false
                );
            }
            contentView.addView(v);
            viewHolder.textView = v;

            contentView.setTag(viewHolder);

            setupTextInteraction(v);
        }

        // Refreshed on every bind because onLongPress reads the message to act on from this tag.
        viewHolder.textView.setTag(msg);

        // A null or empty body clears the view so a reused view does not show the previous
        // message.
        if (msg.body == null || Utils.isNullString((String) msg.body)) {
            ELog.e(LOG_TAG, "Msg.body null!!!");
            viewHolder.textView.setText("");
        } else {
            // Own messages format links in sdk_color_052, other people's in sdk_color_link.
            if (msg.myself) {
                viewHolder.textView.setText(StringUtils.transferred(getContext(), (String) msg.body, R.color.sdk_color_052));
            } else {
                viewHolder.textView.setText(StringUtils.transferred(getContext(), (String) msg.body, R.color.sdk_color_link));
            }
        }

        viewHolder.textView.requestLayout();
    }

    @Override
    protected void onContentClick(GeneralMsg msg, ViewGroup v) {
    }

    @Override
    protected boolean onContentLongClick(GeneralMsg msg, ViewGroup v) {
        // Long clicks on the container are reported as handled without action; the menu comes from
        // the text view's own long press.
        return true;
    }

    @Override
    protected void showRetryDialog(final GeneralMsg msg) {
        // Asks for confirmation before resending; Cancel only dismisses.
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
        // Set, but the touch listener below consumes every event, so span clicks are dispatched by
        // hand in onSingleTapConfirmed.
        textView.setMovementMethod(InteractiveSpanMovementMethod.getInstance());

        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(textView.getText());
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Maps the touch point into layout coordinates, minus padding and plus scroll,
                // before asking the layout for the character offset under it.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Looks for spans covering that single offset; only the first is clicked and the
                // tap counts as consumed either way.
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
                // Reads the message from the tag rather than a captured variable, so the menu
                // targets the message currently bound.
                GeneralMsg message = (GeneralMsg) textView.getTag();
                showOperationMenu(message);
            }
        });

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true keeps the view's own touch handling from running, so this
                // detector is the only source of clicks and long presses on the text.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private class ViewHolder {
        TextView textView;
    }
}
