/*
 * Describes one node of outgoing message content for Gson serialization. A node may carry text,
 * link, code or formatting data plus a list of child nodes, so a message body forms a tree. The
 * nested Builder collects values through chained setters, and build() turns them into an item
 * whose fields cannot be changed afterwards. Every field is nullable and defaults to null, and
 * with Gson's default settings null fields are left out of the JSON.
 */
package com.synevik.library.repository.remote.messages.model

import com.google.gson.annotations.SerializedName

class SendContentItem constructor(
    @SerializedName("text")
    private val text: String? = null,
    @SerializedName("id")
    private val id: Int? = null,
    @SerializedName("kind")
    private val kind: String? = null,
    @SerializedName("type")
    private val type: String? = null,
    @SerializedName("href")
    private val href: String? = null,
    @SerializedName("src")
    private val src: String? = null,
    @SerializedName("code")
    private val code: String? = null,
    @SerializedName("inline")
    private val inline: Boolean? = null,
    @SerializedName("format")
    private val format: String? = null,
    @SerializedName("children")
    private val children: List<SendContentItem>? = null
) {
    /**
     * Each setter stores its value and returns this builder so calls can be chained. The id, kind
     * and src fields have no setter, so items made through the builder always leave them null.
     */
    class Builder {
        private var text: String? = null
        private var id: Int? = null
        private var kind: String? = null
        var type: String? = null
        private var href: String? = null
        private var src: String? = null
        private var code: String? = null
        private var inline: Boolean? = null
        private var format: String? = null
        private var children: List<SendContentItem>? = null

        fun text(text: String): Builder{
            this.text = text
            return this
        }

        fun type(type: String): Builder{
            this.type = type
            return this
        }

        fun href(href: String): Builder{
            this.href = href
            return this
        }

        fun code(code: String): Builder{
            this.code = code
            return this
        }

        fun inline(inline: Boolean): Builder{
            this.inline = inline
            return this
        }

        fun format(format: String): Builder{
            this.format = format
            return this
        }

        fun children(children: List<SendContentItem>): Builder{
            this.children = children
            return this
        }

        /**
         * Creates a new item from the builder's current values on each call, so one builder can
         * produce several items. The children list is passed by reference, not copied.
         */
        fun build(): SendContentItem {
            return SendContentItem(
                text = this.text,
                id = this.id,
                kind = this.kind,
                type = this.type,
                href = this.href,
                src = this.src,
                code = this.code,
                inline = this.inline,
                format = this.format,
                children = this.children
            )
        }
    }
    companion object
}
