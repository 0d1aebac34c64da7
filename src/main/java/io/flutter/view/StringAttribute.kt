package io.flutter.view

/** How an attributed range of text is spoken. */
enum class AttributeType { SPELLOUT, LOCALE }

/** A string attribute over the range a until b, of type c. */
open class StringAttribute(val a: Int, val b: Int, val c: AttributeType)

/** A locale attribute; d is the locale's language tag. */
class LocaleStringAttribute(a: Int, b: Int, val d: String) : StringAttribute(a, b, AttributeType.LOCALE)
