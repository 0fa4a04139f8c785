/*
 * Describes outgoing attached files as lists of links in three forms: plain text, markdown and
 * HTML. map pairs each file's original name with a URL built by resolveImageUrl from its CDN name,
 * then renders that one list through all three formatters, so the three fields always list the
 * same files in the same order.
 */
package com.synevik.library.repository.models.mappers.messages.content

import android.text.TextUtils
import com.synevik.library.repository.remote.messages.model.MessageContentBundle
import com.synevik.library.repository.remote.messages.model.MessageOutModel
import com.synevik.library.utils.Mapper
import com.synevik.library.utils.constants.resolveImageUrl

internal class OutFilesToContentBundle : Mapper<List<MessageOutModel.File>, MessageContentBundle> {

    /**
     * Name and link are HTML-encoded before going into the anchor, and each entry ends with a line
     * break tag.
     */
    private fun toHtmlLinks(data: List<Pair<String?, String?>>): String {
        return StringBuilder().also { sb ->
            data.forEach { (name, link) ->
                val safeName = name?.let { TextUtils.htmlEncode(it) }
                val safeLink = link?.let { TextUtils.htmlEncode(it) }
                sb.append("<a href=\"$safeLink\">$safeName</a><br>")
            }
        }.toString()
    }

    /**
     * Unlike the HTML form, name and link go in unescaped, one "[name](link)" line per file.
     */
    private fun toMarkdownLinks(data: List<Pair<String?, String?>>): String {
        return StringBuilder().also { sb ->
            data.forEach { (name, link) ->
                sb.append("[$name]($link)")
                sb.append('\n')
            }
        }.toString()
    }

    /**
     * Each file gives one line such as "a.png | link"; a null name or link is appended as the text
     * "null".
     */
    private fun toPlainLinks(data: List<Pair<String?, String?>>): String {
        return StringBuilder().also { sb ->
            data.forEach { (name, link) ->
                sb.append(name)
                sb.append(" | ")
                sb.append(link)
                sb.append('\n')
            }
        }.toString()
    }

    override suspend fun map(files: List<MessageOutModel.File>): MessageContentBundle {
        val data = files.map {
            it.originalName to resolveImageUrl(2, it.cdnName)
        }

        // With no files every text field is null rather than an empty string.
        if (data.isEmpty()) {
            return MessageContentBundle(
                text = null,
                content = emptyList(),
                markdown = null,
                html = null,
            )
        }

        val plainLinks = toPlainLinks(data)
        val markdownLinks = toMarkdownLinks(data)
        val htmlLinks = toHtmlLinks(data)

        // content stays empty, so the files travel only as text in the three fields.
        return MessageContentBundle(
            text = plainLinks,
            content = emptyList(),
            markdown = markdownLinks,
            html = htmlLinks,
        )
    }
}
