/*
 * Declares the parser and its output as empty marker interfaces. The implementation takes the
 * event interpreter's output and a sender-id getter, and implements both.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.event.EventInterpreter

interface AdvancedAnnotationsParser {
    interface Out
}

/**
 * One instance is both the parser and its output.
 */
class AdvancedAnnotationsParserImpl(
    val eventInterpreterOut: EventInterpreter.Out,
    val senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter
) : AdvancedAnnotationsParser, AdvancedAnnotationsParser.Out
