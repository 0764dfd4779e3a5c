/*
 * Checks the exact JSON that Gson writes for the capability messages and for a case report.
 * Default Gson leaves out null fields. As a result, the request with null lists prints only its
 * id, and the nulls in the report item and in relationships do not appear.
 */
package com.lanmezo.capabilities

import com.google.gson.Gson
import com.lanmezo.capabilities.datasource.rtcc.RtccCapability
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesRequestEntity
import com.lanmezo.capabilities.datasource.rtcc.toCapabilitiesResponseEntity
import com.lanmezo.capabilities.datasource.rtcc.toCapabilitiesUpdateEntity
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request.Data
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request.Data.Attributes
import org.junit.Assert.assertEquals
import org.junit.Test

class RequestEntitiesTest {

    private val gson = Gson()

    @Test
    fun capabilitiesAsJson() {
        assertEquals("{\"id\":\"r1\"}", gson.toJson(CapabilitiesRequestEntity("r1", null, null)))
        val a = RtccCapability("A")
        val b = RtccCapability("B")
        // Duplicates and order are kept, and each capability serializes as its bare name string.
        assertEquals("{\"id\":\"r1\",\"capabilities\":[\"A\",\"B\",\"A\"]}",
            gson.toJson(toCapabilitiesResponseEntity("r1", listOf(a, b, a))))
        assertEquals("{\"id\":\"r1\",\"add\":[\"A\"],\"remove\":[\"A\",\"B\"]}",
            gson.toJson(toCapabilitiesUpdateEntity("r1", listOf(a), listOf(a, b))))
    }

    @Test
    fun caseReportAsJson() {
        val item = Attributes.UserConnected("userConnected", "guest", "t1", null, "sid", null)
        val request = CaseReportV3Request(Data(attributes = Attributes(listOf(item), "t2"), relationships = null))
        // The type field appears although it was never passed, so Data supplies that value itself.
        assertEquals("{\"data\":{\"type\":\"caseReportEventsArrays\",\"attributes\":{\"items\":[{\"name\":\"userConnected\"," +
            "\"userRole\":\"guest\",\"performedAt\":\"t1\",\"userSid\":\"sid\"}],\"sentAt\":\"t2\"}}}",
            gson.toJson(request))
    }
}
