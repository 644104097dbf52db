/*
 * Checks that JsonMapper turns loosely shaped JSON bodies into objects with fixed lowercase keys.
 * Amounts are formatted to two decimals, and defaults are filled in for missing, malformed or
 * wrongly typed input.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class JsonMapperTest {

    @Test
    fun firstPresentKeyInListedOrderGivesTheValue() {
        val total = JsonMapper.mapDisplayTotalData(
            """{"Img":"a.png","total_amount":12.5,"taxamount":"3","GrandTotal":20,"grand_total":99}"""
        )
        assertEquals("a.png", total.getString("img"))
        // Numbers and numeric strings alike come out with two decimals: 12.5 gives 12.50 and "3"
        // gives 3.00.
        assertEquals("12.50", total.getString("totalamount"))
        assertEquals("3.00", total.getString("taxamount"))
        // Both GrandTotal and grand_total are present and 20 wins, so GrandTotal must be tried
        // before grand_total.
        assertEquals("20.00", total.getString("grandtotal"))
        // A missing amount gives 0.00, while a missing text field, such as date below, gives an
        // empty string.
        assertEquals("0.00", total.getString("savingdiscount"))

        val paid = JsonMapper.mapQrSuccessData("""{"order_id":"O1","rrn":"R9"}""")
        assertEquals("O1", paid.getString("orderid"))
        assertEquals("R9", paid.getString("bankrrn"))
        assertEquals("", paid.getString("date"))
    }

    @Test
    fun unparsableBodyGivesDefaults() {
        val qr = JsonMapper.mapDisplayQRData("not json")
        assertEquals("", qr.getString("upiurl"))
        assertEquals("0.00", qr.getString("amount"))
    }

    @Test
    fun billSectionsFallBackToDefaultsPerField() {
        // totals is a string instead of an object, and the first item is a number. Each falls back
        // to defaults on its own, while the second item keeps its quantity and takes a default
        // only for total.
        val bill = JsonMapper.mapBillData("""{"totals":"x","items":[5,{"itemName":"Tea","quantity":2}]}""")
        assertEquals("", bill.getJSONObject("storeInfo").getString("storeName"))
        assertEquals(0.0, bill.getJSONObject("totals").getDouble("totalAmount"), 0.0)
        val items = bill.getJSONArray("items")
        // The malformed item is kept as an all-default item, not dropped.
        assertEquals(2, items.length())
        assertEquals("", items.getJSONObject(0).getString("itemName"))
        assertEquals(2.0, items.getJSONObject(1).getDouble("quantity"), 0.0)
        assertEquals(0.0, items.getJSONObject(1).getDouble("total"), 0.0)
    }
}
