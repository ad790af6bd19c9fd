/*
 * Wraps a PostDTO together with two byte codes that choose its layout: a PostContentViewType code
 * and a PostEmbedViewType code. The static wrap works out both in two passes. The first pass looks
 * at the text and the first attachment; the second looks at the embedded app id and may overwrite
 * the content code. The list overload wraps each DTO in order, and getPoster picks out the first
 * attachment when it is an image.
 */
package com.taltevo.android.forum;

import android.text.TextUtils;

import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.app.AppConstants;
import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostContentType;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.ui.forum.MediaDisplayFlag;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************************
 * A Warp Class of PostDTO, Mainly an inner ViewType class.
 * Used For the layout of Post View Display
 ***************************************************************************************/
public class Post implements AppConstants {

    private PostDTO postDTO;
    /**
     * Holds a PostContentViewType code; it stays 0 on a Post built with the no-argument
     * constructor until a setter or wrap sets it.
     */
    private byte contentViewType;
    /**
     * Holds a PostEmbedViewType code, set by wrap from the embedded app id.
     */
    private byte embedViewType;

    public Post() {}

    public byte getContentViewType() {
        return contentViewType;
    }

    public byte getEmbedViewType() {
        return embedViewType;
    }

    public PostDTO getPostDTO() {
        return postDTO;
    }

    public void setContentViewType(byte contentViewType) {
        this.contentViewType = contentViewType;
    }

    public void setEmbedViewType(byte embedViewType) {
        this.embedViewType = embedViewType;
    }

    public void setPostDTO(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    /**
     * Only the first attachment is checked, so a post whose first attachment is not an image
     * returns null even if a later one is an image.
     */
    public static AttachmentDTO getPoster(PostDTO dto) {
        if(dto == null) return null;
        List<AttachmentDTO> attachments = dto.getAttachments();
        if(attachments == null || attachments.size() <= 0) return null;
        AttachmentDTO dto1 = attachments.get(0);
        if(dto1.getContentType().equals(PostContentType.IMAGE.getCode())) {
            return dto1;
        }
        return null;
    }

    public static Post wrap(PostDTO postDTO) {

        // A null DTO gives null, and the list overload puts that null into its result.
        if (postDTO == null) return null;
        Post post = new Post();
        post.setPostDTO(postDTO);

        // True when content is null, empty or whitespace only; for example "  " trims to "" and
        // counts as having no text.
        boolean flag_no_txt;

        String content = postDTO.getContent();
        if (content == null) {
            // Content is null on this branch, and TextUtils.isEmpty(null) is true.
            flag_no_txt = TextUtils.isEmpty(postDTO.getContent());
        } else {
            flag_no_txt = TextUtils.isEmpty(postDTO.getContent().trim());
        }
        List<AttachmentDTO> attachments = postDTO.getAttachments();

        /** [ContentViewType]*/
        if (attachments != null && attachments.size() != 0 && (postDTO.getMediaDisplayFlag() == null || postDTO.getMediaDisplayFlag() != MediaDisplayFlag.NO.getCode()) && (postDTO.getEmbeddedAppId() == null || postDTO.getEmbeddedAppId() != 3)) {
            // Reached only when there is at least one attachment, the media display flag is not
            // NO, and the embedded app id is not 3. Only the first attachment's type decides the
            // content code. For example, three image attachments with text "hi" give TXT_IMGS, and
            // the same attachments with text "  " give IMGS.
            String contentType = attachments.get(0).getContentType();
            int size = attachments.size();
            // A content type code that PostContentType does not know falls back to NONE rather
            // than UNSUPPORT.
            if (null != PostContentType.fromCode(contentType)) {
                switch (PostContentType.fromCode(contentType)) {
                    case TEXT:
                        post.setContentViewType(PostContentViewType.NONE.getCode());
                        break;
                    case IMAGE:
                        if (flag_no_txt) {
                            if (size == 1) {
                                post.setContentViewType(PostContentViewType.IMG.getCode());
                            } else {
                                post.setContentViewType(PostContentViewType.IMGS.getCode());
                            }
                        } else {
                            if (size == 1) {
                                post.setContentViewType(PostContentViewType.TXT_IMG.getCode());
                            } else {
                                post.setContentViewType(PostContentViewType.TXT_IMGS.getCode());
                            }
                        }
                        break;
                    case AUDIO:
                        if (flag_no_txt) {
                            post.setContentViewType(PostContentViewType.AUDIO.getCode());
                        } else {
                            post.setContentViewType(PostContentViewType.TXT_AUDIO.getCode());
                        }
                        break;
                    case VIDEO:
                        if (flag_no_txt) {
                            post.setContentViewType(PostContentViewType.VIDEO.getCode());
                        } else {
                            post.setContentViewType(PostContentViewType.TXT_VIDEO.getCode());
                        }
                        break;
                    // Any other recognized PostContentType value is marked UNSUPPORT.
                    default:
                        post.setContentViewType(PostContentViewType.UNSUPPORT.getCode());
                }
            } else {
                post.setContentViewType(PostContentViewType.NONE.getCode());
            }
        } else {
            // Covers posts with no attachments, hidden media or embedded app id 3. The result is
            // NONE only when both subject and content are empty by Utils.isNullString, which
            // checks the untrimmed content; otherwise it is TXT.
            if (Utils.isNullString(postDTO.getSubject()) && Utils.isNullString(postDTO.getContent())) {
                post.setContentViewType(PostContentViewType.NONE.getCode());
            } else {
                post.setContentViewType(PostContentViewType.TXT.getCode());
            }
        }

        /** [EmbedViewType]*/
        Long embeddedAppId = postDTO.getEmbeddedAppId();
        // A null id and 0 both mean there is no embed, and the content code from the first pass is
        // kept.
        if (embeddedAppId == null) {
            post.setEmbedViewType(PostEmbedViewType.NONE.getCode());
        } else {
            // Id 3 skipped the attachment branch above, so these posts keep TXT or NONE content
            // next to the ACTIVITY embed.
            if (embeddedAppId.equals(0L)) {
                post.setEmbedViewType(PostEmbedViewType.NONE.getCode());
            } else if (embeddedAppId.equals(3L)) {
                // 活动
                post.setEmbedViewType(PostEmbedViewType.ACTIVITY.getCode());
            } else if (embeddedAppId.equals(7L)) {
                // 优惠券
                post.setEmbedViewType(PostEmbedViewType.COUPON.getCode());
            } else if (embeddedAppId.equals(14L)) {
                // 投票
                post.setEmbedViewType(PostEmbedViewType.POLL.getCode());
            } else if (embeddedAppId.equals(21L)) {
                // The embedded JSON is parsed as a LinkDTO. A content type of "create" selects the
                // ARTICLE embed; anything else, including a failed parse, selects LINK and
                // recomputes the content code from the attachment count.
                LinkDTO linkDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
                if (linkDTO != null && !Utils.isNullString(linkDTO.getContentType()) && linkDTO.getContentType().equals("create")) {
                    // 执行创建，和link无关
                    post.setContentViewType(PostEmbedViewType.NONE.getCode());
                    post.setEmbedViewType(PostEmbedViewType.ARTICLE.getCode());
                }else {
                    // 执行link逻辑
                    post.setEmbedViewType(PostEmbedViewType.LINK.getCode());
                    // Stays 0 when attachments are null or empty.
                    int size = 0;
                    if(attachments != null && attachments.size() != 0) {
                        AttachmentDTO dto = attachments.get(0);
                        size = attachments.size();
                    }

                    // When the post content or the link abstract has text, the code is TXT,
                    // TXT_IMG or TXT_IMGS for 0, 1 or more attachments. For example, empty
                    // content, abstract "x" and one attachment give TXT_IMG.
                    if (linkDTO != null && (!Utils.isNullString(postDTO.getContent()) || !Utils.isNullString(linkDTO.getContentAbstract()))) {
                        if(size == 0) {
                            post.setContentViewType(PostContentViewType.TXT.getCode());
                        }else if(size == 1) {
                            post.setContentViewType(PostContentViewType.TXT_IMG.getCode());
                        }else {
                            post.setContentViewType(PostContentViewType.TXT_IMGS.getCode());
                        }
                    }else {
                        // 会无正文，直接显示图片
                        if (size == 0) {
                            post.setContentViewType(PostEmbedViewType.NONE.getCode());
                        } else if (size == 1) {
                            post.setContentViewType(PostContentViewType.IMG.getCode());
                        } else {
                            post.setContentViewType(PostContentViewType.IMGS.getCode());
                        }
                    }
                }
            } else if (embeddedAppId.equals(23L)) {
                // JSON嵌套的帖子，按照群组名片展示
                post.setEmbedViewType(PostEmbedViewType.GROUP_CARD.getCode());
            } else if (embeddedAppId.equals(22L)) {
                // 自定义转发，界面走帖子展示的逻辑
                post.setEmbedViewType(PostEmbedViewType.POST_SUMMARY.getCode());
            }else if(embeddedAppId.equals(27L)) {
                // 通用任务，走任务卡的逻辑
                post.setEmbedViewType(PostEmbedViewType.ORGANIZATION_TASK.getCode());
            }else if(embeddedAppId.equals(28L)) {
                // 二手商品包含供求买卖
                post.setEmbedViewType(PostEmbedViewType.USED_AND_RENTAL.getCode());
            }else if(embeddedAppId.equals(29L)) {
                // 免费赠送
                post.setEmbedViewType(PostEmbedViewType.FREE_STUFF.getCode());
            }else if(embeddedAppId.equals(30L)) {
                // 寻物启事
                post.setEmbedViewType(PostEmbedViewType.LOST_AND_FOUND.getCode());
            }else if(embeddedAppId.equals(36L) || embeddedAppId.equals(37L)) {
                // repair 报修
                post.setContentViewType(PostContentViewType.TXT_REPAIR_IMGS.getCode());
                // Ids 36 and 37 force TXT_REPAIR_IMGS content, whatever the first pass chose, and
                // report no embed.
                post.setEmbedViewType(PostEmbedViewType.NONE.getCode());
            }else {
                // Any other id gets the UNSUPPORT embed but keeps the content code from the first
                // pass.
                post.setEmbedViewType(PostEmbedViewType.UNSUPPORT.getCode());
            }
        }

        return post;
    }

    public static List<Post> wrap(List<PostDTO> postDTOs) {

        // A null or empty list returns null rather than an empty list, so callers must check for
        // null.
        if (postDTOs == null || postDTOs.size() == 0) return null;
        List<Post> list = new ArrayList<Post>();
        for (PostDTO dto : postDTOs) {
            // Each wrapped element lines up with its DTO, and a null DTO gives a null element.
            list.add(wrap(dto));
        }

        return list;
    }

    @Override
    public String toString() {
        return "Post{" +
                "postDTO=" + postDTO.toString() +
                ", contentViewType=" + contentViewType +
                ", embedViewType=" + embedViewType +
                "}";
    }
}
