/*
 * Pins the results of CommonUtil's text and unit helpers for fixed inputs. It runs under
 * Robolectric so the helpers that take a Context get the app's resources. Conversions are compared
 * with a relative tolerance, and each expectation doubles as a worked example of a helper's rules.
 */
package me.midafen.mealplan.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void unitNames() {
        assertEquals("oz", CommonUtil.magicUnitName(11, context));
        assertNull(CommonUtil.magicUnitName(1, context));
        assertTrue(CommonUtil.isAmericanUnit(52));
        assertFalse(CommonUtil.isAmericanUnit(49));
    }

    @Test
    public void americanToMetricPromotesFrom1000() {
        // With 0 as third argument, the value is multiplied by the factor into a metric unit. 10 ×
        // 28.35 = 283.5 lands in unit 49, and 2 × 473.18 = 946.36 stays below 1000 in unit 61. By
        // contrast, 3 × 453.59 = 1360.77 reaches 1000 and is shown as 1.36077 in unit 63.
        assertQuantity(283.5f, 49, CommonUtil.updateUnit(10, 11, 0, 28.35f));
        assertQuantity(1.36077f, 63, CommonUtil.updateUnit(3, 50, 0, 453.59f));
        assertQuantity(946.36f, 61, CommonUtil.updateUnit(2, 53, 0, 473.18f));
        assertQuantity(3.78541f, 64, CommonUtil.updateUnit(1, 51, 0, 3785.41f));
        // A value already in unit 49 with factor 1 comes back unchanged.
        assertQuantity(100, 49, CommonUtil.updateUnit(100, 49, 0, 1));
    }

    @Test
    public void metricToAmericanSwitchesAt567() {
        // With 1 as third argument, 100 of unit 49 becomes 100 / 28.35 in unit 11 (oz), and 567 is
        // the amount given in unit 50 instead.
        assertQuantity(100 / 28.35f, 11, CommonUtil.updateUnit(100, 49, 1, 1));
        assertQuantity(567 / 453.59f, 50, CommonUtil.updateUnit(567, 49, 1, 1));
        assertQuantity(500 / 28.35f, 11, CommonUtil.updateUnit(500, 61, 1, 1));
        assertQuantity(1000 / 473.18f, 53, CommonUtil.updateUnit(1000, 61, 1, 1));
        // Units 63 and 64 are first scaled by 1000. So 0.5 of unit 63 is handled as 500 and ends
        // in unit 11, and 2 of unit 64 as 2000 and ends in unit 53.
        assertQuantity(500 / 28.35f, 11, CommonUtil.updateUnit(0.5f, 63, 1, 1));
        assertQuantity(2000 / 453.59f, 50, CommonUtil.updateUnit(2, 63, 1, 1));
        assertQuantity(2000 / 473.18f, 53, CommonUtil.updateUnit(2, 64, 1, 1));
    }

    private static void assertQuantity(float value, int unitId, Quantity quantity) {
        assertEquals(unitId, quantity.unitId);
        // The tolerance is relative, e.g. ±0.02835 for 283.5.
        assertEquals(value, quantity.value, value * 1e-4f);
    }

    @Test
    public void humanReadableQuantity() {
        assertEquals("1/4 cup", CommonUtil.getFormattedHumanReadableQuantity(0.25f, "cup"));
        assertEquals("1½ cup", CommonUtil.getFormattedHumanReadableQuantity(1.5f, "cup"));
        assertEquals("2 g", CommonUtil.getFormattedHumanReadableQuantity(2f, "g"));
        assertEquals("0.12 l", CommonUtil.getFormattedHumanReadableQuantity(0.12f, "l"));
        assertEquals("2.3 l", CommonUtil.getFormattedHumanReadableQuantity(2.3f, "l"));
        // Whole numbers drop their decimals and 12.7 rounds to 13, while a quarter and a half are
        // written as fractions.
        assertEquals("13 g", CommonUtil.getFormattedHumanReadableQuantity(12.7f, "g"));
    }

    @Test
    public void timeCountAndPriceTexts() {
        assertEquals("45min", CommonUtil.getHumanReadableTime(45, context));
        assertEquals("1h", CommonUtil.getHumanReadableTime(60, context));
        assertEquals("1½h", CommonUtil.getHumanReadableTime(90, context));
        assertEquals("2½h", CommonUtil.getHumanReadableTime(150, context));
        // 200 minutes shows as 3h, with the extra 20 minutes dropped.
        assertEquals("3h", CommonUtil.getHumanReadableTime(200, context));

        assertEquals("999", CommonUtil.getHumanReadableCount(999));
        assertEquals("1.5K", CommonUtil.getHumanReadableCount(1500));
        assertEquals("25K", CommonUtil.getHumanReadableCount(25000));
        assertEquals("2.5M", CommonUtil.getHumanReadableCount(2500000));
        // Counts above 10 million are capped at ">10M". 1500 keeps one decimal as 1.5K, while
        // 25000 has none as 25K.
        assertEquals(">10M", CommonUtil.getHumanReadableCount(20000000));

        assertEquals("$2 - 5.50", CommonUtil.getHumanReadablePrice(2, 5.5f, context));
        // A zero upper price gives an empty text.
        assertEquals("", CommonUtil.getHumanReadablePrice(2, 0, context));
    }

    @Test
    public void wordForms() {
        assertEquals("one", CommonUtil.getWordForm(1, "one", "two", "many"));
        // 3 takes the second form, while 12 and 20 take the third.
        assertEquals("two", CommonUtil.getWordForm(3, "one", "two", "many"));
        assertEquals("many", CommonUtil.getWordForm(5, "one", "two", "many"));
        assertEquals("many", CommonUtil.getWordForm(12, "one", "two", "many"));
        assertEquals("many", CommonUtil.getWordForm(20, "one", "two", "many"));
    }

    @Test
    public void allergies() {
        // The mask combines three allergen bits, named in the expected text as gluten, meat and
        // eggs.
        int glutenMeatEggs = 1 | 4 | 64;
        assertTrue(CommonUtil.hasAllergens(glutenMeatEggs, false, false, true, false, false, false, false));
        assertFalse(CommonUtil.hasAllergens(glutenMeatEggs, false, true, false, true, true, true, false));
        assertEquals("Contains: gluten, meat, eggs", CommonUtil.getAllergyString(glutenMeatEggs,
                true, true, true, true, true, true, true, true, context));
        // With the last flag false, the text names the first allergen and adds "and others".
        assertEquals("Contains: gluten and others", CommonUtil.getAllergyString(glutenMeatEggs,
                true, true, true, true, true, true, true, false, context));
        assertEquals("", CommonUtil.getAllergyString(glutenMeatEggs,
                false, true, false, true, true, true, false, true, context));
    }

    @Test
    public void weekDayAndMealIndexes() {
        Calendar calendar = Calendar.getInstance();
        // Weeks start on Monday, so Monday is 0 and Sunday 6.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        assertEquals(6, CommonUtil.getWeekDayIndex(calendar));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        assertEquals(0, CommonUtil.getWeekDayIndex(calendar));

        assertEquals(0, CommonUtil.getIntMeal("BREAKFAST"));
        assertEquals(4, CommonUtil.getIntMeal("DINNER"));
        assertEquals(6, CommonUtil.getIntMeal("SNACK"));
    }

    @Test
    public void hosts() {
        assertEquals("example.com", CommonUtil.getHost("https://www.example.com/recipe/1"));
        assertEquals("https://www.example.com", CommonUtil.getHost("https://www.example.com/recipe/1", true));
    }
}
