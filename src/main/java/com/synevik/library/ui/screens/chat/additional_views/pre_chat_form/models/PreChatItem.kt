/*
 * Holds one mutable entry of a pre-chat form. Each of the three secondary constructors fills a
 * different subset of fields, and the rest keep their property defaults. The nested enums turn
 * outside values into form semantics, falling back to a default when nothing matches: FieldType
 * reads string values, and Type reads Gson names or integer codes.
 */
package com.synevik.library.ui.screens.chat.additional_views.pre_chat_form.models

import com.google.gson.annotations.SerializedName

internal class PreChatItem() {

    enum class FieldType(val value: String) {
        OTHER(""),
        DEPARTMENT("department"),
        NAME("name"),
        EMAIL("email"),
        COMPANY("company"),
        PHONE("phone");

        companion object {
            /**
             * A value that matches no constant, for example "fax", resolves to OTHER rather than
             * null.
             */
            fun fromValue(value: String) =
                values().find { it.value == value } ?: OTHER
        }
    }

    enum class Type(val code: Int) {
        @SerializedName("title") TITLE(0),
        @SerializedName("input") INPUT(1),
        @SerializedName("button") BUTTON(2),
        @SerializedName("department_picker") DEPARTMENT_PICKER(3),
        @SerializedName("gdpr_checkbox") GDPR_CHECKBOX(4);

        /**
         * DEPARTMENT_PICKER answers true both here and in isInputLike, so code branching on these
         * helpers can see a picker in both groups.
         */
        fun isTitleOrPicker() = this == TITLE || this == DEPARTMENT_PICKER
        fun isInputLike() = this == INPUT ||
                this == GDPR_CHECKBOX || this == DEPARTMENT_PICKER

        companion object {
            /**
             * An unknown code, for example 7, resolves to INPUT, which matches the default of the
             * type property.
             */
            fun fromCode(code: Int) = Type
                .values()
                .find { it.code == code } ?: INPUT
        }
    }

    /**
     * Property initializers run in the primary constructor before this body, so these assignments
     * override the defaults; a null maxLines replaces the default of 1.
     */
    constructor(hint: String, key: String, required: Boolean, maxLines: Int?, value: String?) : this() {
        this.hint = hint
        this.key = key
        this.required = required
        this.maxLines = maxLines
        this.value = value
    }

    /**
     * Same as the hint constructor, but it sets position instead of hint, so hint stays null.
     */
    constructor(position: Int, key: String, required: Boolean, maxLines: Int?, value: String?) : this() {
        this.position = position
        this.key = key
        this.required = required
        this.maxLines = maxLines
        this.value = value
    }

    /**
     * Sets only type and required, so key stays empty and maxLines keeps 1.
     */
    constructor(type: Type, required: Boolean = false) : this() {
        this.type = type
        this.required = required
    }

    var value: String? = null
    var label: String? = null
    var fieldType: FieldType? = null

    var hint: String? = null
    var position: Int? = null
    var required: Boolean = false
    var key: String = ""
    var type: Type = Type.INPUT
    var maxLines: Int? = 1
}
