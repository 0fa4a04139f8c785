/*
 * Tags a string as an email, phone or web link, kept as value.
 */
package com.synevik.library.utils.uri

sealed class Link(val value: String) {
    class Email(value: String) : Link(value)
    class Phone(value: String) : Link(value)
    class Web(value: String) : Link(value)
}
