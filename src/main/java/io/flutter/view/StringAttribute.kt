package io.flutter.view

/** How an attributed range of text is spoken. */
enum class AttributeType { SPELLOUT, LOCALE }

/** A string attribute over the range start until end. */
open class StringAttribute(val start: Int, val end: Int, val type: AttributeType)

/** A locale attribute and the locale's language tag. */
class LocaleStringAttribute(a: Int, b: Int, val locale: String) : StringAttribute(a, b, AttributeType.LOCALE)
