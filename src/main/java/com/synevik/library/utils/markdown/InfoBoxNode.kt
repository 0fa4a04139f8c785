/*
 * A commonmark custom node that passes itself to the visitor's visit method when accepted.
 */
package com.synevik.library.utils.markdown

import org.commonmark.node.CustomNode
import org.commonmark.node.Visitor

internal class InfoBoxNode : CustomNode() {
    override fun accept(visitor: Visitor) {
        visitor.visit(this)
    }
}
