/*
 * Builds the action lists for bottom menus: article actions, message actions, the end-chat action
 * and the two picker actions. Every builder creates BottomMenuDataItem values through
 * createForAction in a fixed order, so list position follows insertion order. getMessageMenuItems
 * is the only builder whose output depends on its input, choosing actions by the message part's
 * type and link.
 */
package com.synevik.library.ui.models.messages;

import com.synevik.library.utils.bottom_menu.BottomMenuDataItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class HCMTypesKt {
    public static final List<BottomMenuDataItem> getArticleMenuItems() {
        List<BottomMenuDataItem> items = new ArrayList<>();
        items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_ARTICLE_LINK));
        items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.SHARE));
        return items;
    }

    /**
     * Copy text always comes first, edit follows when editable, then the link actions for the part
     * type, and debug comes last. Example: editable false, debug true and an Image whose URL is
     * blank gives COPY_MESSAGE_TEXT then DEBUG.
     */
    public static final List<BottomMenuDataItem> getMessageMenuItems(MessagePart messagePart, boolean editable, boolean debug) {
        ArrayList items = new ArrayList();
        items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_MESSAGE_TEXT));
        if (editable) {
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.EDIT));
        }
        if (messagePart instanceof MessagePart.Article) {
            String link = ((MessagePart.Article) messagePart).getArticle().getUrl();
            // Article, file and image actions are added only when the URL is non-null and not
            // blank, since copying or downloading them needs a link.
            if (!(link == null || StringsKt.isBlank(link))) {
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_ARTICLE_LINK));
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.SHARE));
            }
        } else if (messagePart instanceof MessagePart.File) {
            String fileUrl = ((MessagePart.File) messagePart).getFile().getUrl();
            if (!(fileUrl == null || StringsKt.isBlank(fileUrl))) {
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_FILE_LINK));
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.DOWNLOAD_FILE));
            }
        } else if (messagePart instanceof MessagePart.Image) {
            String url = ((MessagePart.Image) messagePart).getUrl();
            if (!(url == null || StringsKt.isBlank(url))) {
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_IMAGE_LINK));
                items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.DOWNLOAD_IMAGE));
            }
        } else if (messagePart instanceof MessagePart.Video) {
            // Video and story parts add their actions with no URL check, unlike the branches
            // above.
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_VIDEO_LINK));
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.OPEN_LINK));
        } else if (messagePart instanceof MessagePart.Story) {
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.COPY_VIDEO_LINK));
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.OPEN_LINK));
        }
        if (debug) {
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.DEBUG));
        }
        // Keep only the first item for each action
        HashSet hashSet = new HashSet();
        ArrayList arrayList = new ArrayList();
        for (Object obj : items) {
            // HashSet.add returns false for an action already seen, so the first occurrence of
            // each action wins and the order is kept.
            if (hashSet.add(((BottomMenuDataItem) obj).getAction())) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public static final List<BottomMenuDataItem> getEndChatMenuItems(boolean canEndChat) {
        ArrayList items = new ArrayList();
        // Returns an empty list when canEndChat is false.
        if (canEndChat) {
            items.add(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.END_CHAT));
        }
        return items;
    }

    public static final List<BottomMenuDataItem> getFilePickerMenuItems() {
        // Kotlin's listOf gives a read-only list, unlike the fresh ArrayLists the other builders
        // return.
        return CollectionsKt.listOf(BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.OPEN_IMAGE_PICKER), BottomMenuDataItem.Companion.createForAction(BottomMenuDataItem.Action.OPEN_FILE_PICKER));
    }
}
