/*
 * Static helpers for a meal-planning app that turn stored numbers into display text: they convert
 * quantities between American and metric units, name units, and format amounts, cooking times,
 * counts, prices and allergen warnings. Quantity text comes from a fraction lookup first, falling
 * back to one of three shared DecimalFormat patterns picked by size. Allergen checks read a bitmap
 * against two parallel arrays of bit flags and string ids, whose order must match the order of the
 * seven boolean parameters. The remaining helpers map meal names and weekdays to indices, build a
 * one-week plan name, and pull the host out of a URI string.
 */
package me.midafen.mealplan.common;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.midafen.mealplan.R;

public class CommonUtil {

    /**
     * Patterns with '#' only drop trailing zeros, so 0.5 prints as "0.5" rather than "0.50"; the
     * digit count shrinks as values grow.
     */
    private static final DecimalFormat floatLessThanOneFormat = new DecimalFormat("#.##");
    private static final DecimalFormat floatLessThanTenFormat = new DecimalFormat("#.#");
    private static final DecimalFormat floatMoreThanTenFormat = new DecimalFormat("#");

    /**
     * Returns the display name of the passed measurement unit, or null if
     * the unit has no such name.
     */
    public static String magicUnitName(int unitId, Context context) {
        // Units 50 and 66 both map to the pound string; any unlisted id falls through to null.
        switch (unitId) {
            case 11: // oz
                return context.getString(R.string.unit_oz);
            case 50: // lb
            case 66: // lb
                return context.getString(R.string.unit_lb);
            case 63: // kg
                return context.getString(R.string.kg);
            case 64: // l
                return context.getString(R.string.unit_l);
            case 61: // ml
                return context.getString(R.string.unit_ml);
            case 51: // gallon
                return context.getString(R.string.unit_gallon);
            case 52: // quart
                return context.getString(R.string.unit_quart);
            case 53: // pint
                return context.getString(R.string.unit_pint);
            case 49: // g
                return context.getString(R.string.unit_gram);
        }
        return null;
    }

    /**
     * With geoLocation 0, American weights and volumes become metric using the caller's
     * conversionFactor; any other geoLocation turns metric units into American ones with fixed
     * divisors. Unlisted units come back unchanged in a fresh Quantity. Example with geoLocation
     * 0: 3 of unit 50 with factor 453.59 gives 1360.77 g, which reaches 1000 and becomes 1.36077
     * of unit 63.
     */
    public static Quantity updateUnit(float value, int unitId, int geoLocation, float conversionFactor) {
        Quantity result = new Quantity();
        result.value = value;
        result.unitId = unitId;
        if (geoLocation == 0) {
            switch (unitId) {
                case 11:
                case 50:
                case 66:
                    // Weight: convert to grams, promote to kilograms from 1000 on.
                    result.value = result.value * conversionFactor;
                    result.unitId = 49;
                    if (result.value >= 1000) {
                        result.value /= 1000;
                        result.unitId = 63;
                    }
                    break;
                case 51:
                case 52:
                case 53:
                    // Volume: convert to ml, promote to liters from 1000 on.
                    result.value = result.value * conversionFactor;
                    result.unitId = 61;
                    if (result.value >= 1000) {
                        result.value /= 1000;
                        result.unitId = 64;
                    }
                    break;
            }
            return result;
        }

        // Metric to American units
        switch (unitId) {
            // Below 567 the result is in unit 11, otherwise in unit 50; for example 500 g gives
            // 500 / 28.35 ≈ 17.64 of unit 11.
            case 49: // g
                if (result.value < 567.0f) {
                    result.value = result.value / 28.35f;
                    result.unitId = 11;
                } else {
                    result.value = result.value / 453.59f;
                    result.unitId = 50;
                }
                break;
            case 61: // ml
                if (result.value < 567.0f) {
                    result.value = result.value / 28.35f;
                    result.unitId = 11;
                } else {
                    result.value = result.value / 473.18f;
                    result.unitId = 53;
                }
                break;
            case 63: // kg
                // Like for grams above.
                result.value *= 1000;
                if (result.value < 567.0f) {
                    result.value /= 28.35f;
                    result.unitId = 11;
                } else {
                    result.value /= 453.59f;
                    result.unitId = 50;
                }
                break;
            case 64: // l
                // Like for milliliters above.
                result.value *= 1000;
                if (result.value < 567.0f) {
                    result.value /= 28.35f;
                    result.unitId = 11;
                } else {
                    result.value /= 473.18f;
                    result.unitId = 53;
                }
                break;
        }

        return result;
    }

    /** Returns human readable quantity that might be used for output in the UI.
     * It takes care of converting float to printable string as well as replacing
     * floats like 0.25 with 1/4 and so on.
     */
    public static String getFormattedHumanReadableQuantity(float quantity, String unit) {
        // A fraction string such as "1/4" wins whenever the value falls in one of the lookup
        // ranges.
        String strQuantity = checkAndGetHumanReadable(quantity);
        if (strQuantity == null) {
            // Whole numbers print without decimals. NaN fails every comparison below and yields an
            // empty quantity, so only the unit remains.
            if (quantity == (int)quantity) {
                strQuantity = String.format("%d", (int)quantity);
            } else if (quantity < 1) {
                strQuantity = floatLessThanOneFormat.format(quantity);
            } else if (quantity < 10) {
                strQuantity = floatLessThanTenFormat.format(quantity);
            } else if (quantity >= 10) {
                strQuantity = floatMoreThanTenFormat.format(quantity);
            } else {
                strQuantity = "";
            }
        }
        // DecimalFormat uses the default locale's decimal separator, so commas are turned into
        // dots to keep a single style.
        return strQuantity.replace(",", ".") + " " + unit;
    }

    /**
     * Under an hour, minutes print as they are. From 60 to 164 minutes the value snaps to fixed
     * whole or half hours. Beyond that the hour count rounds to the nearest hour, with half hours
     * rounding up: 200 minutes gives (200 + 30) / 60 = 3.
     */
    public static String getHumanReadableTime(int minutes, Context context) {
        String hr = context.getString(R.string.hour_short);
        String min = context.getString(R.string.min_short);
        if (minutes < 60) {
            return minutes + min;
        } else if (minutes < 75) {
            return "1" + hr;
        } else if (minutes < 105) {
            return "1½" + hr;
        } else if (minutes < 135) {
            return "2" + hr;
        } else if (minutes < 165) {
            return "2½" + hr;
        } else {
            return ((minutes + 30) / 60) + hr;
        }
    }

    /**
     * Counts print as they are below 1000, with one decimal in K below 10000 (1500 gives "1.5K"),
     * and as truncated whole K below a million (25999 gives "25K"). Locale.ROOT keeps the decimal
     * point a dot.
     */
    public static String getHumanReadableCount(int count) {
        if (count < 1000) {
            return "" + count;
        }
        if (count < 10000) {
            return String.format(Locale.ROOT, "%.1fK", ((float) count) / 1000.0);
        }
        if (count < 1000000) {
            return String.format(Locale.ROOT, "%dK", count / 1000);
        }
        if (count < 10000000) {
            return String.format(Locale.ROOT, "%.1fM", ((float) count) / 1000000.0);
        }
        return ">10M";
    }

    /**
     * Converts Calendar index from Sunday to Monday as the first day.
     */
    public static int getWeekDayIndex(Calendar calendar) {
        int weekDayCalendar = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7, so Monday 2 maps to 0, Saturday 7 to 5, and
        // Sunday to 6.
        return (weekDayCalendar == Calendar.SUNDAY) ? 6 : weekDayCalendar - 2;
    }

    /**
     * The constant is the receiver of equals, so a null name is accepted and, like any unknown
     * name, maps to 6.
     */
    public static int getIntMeal(String mealName) {
        if ("BREAKFAST".equals(mealName)) {
            return 0;
        } else if ("BRUNCH".equals(mealName)) {
            return 1;
        } else if ("LUNCH".equals(mealName)) {
            return 2;
        } else if ("AFTERNOONSNACK".equals(mealName)) {
            return 3;
        } else if ("DINNER".equals(mealName)) {
            return 4;
        } else if ("LATEDINNER".equals(mealName)) {
            return 5;
        }
        return 6;
    }

    // Bit flags: gluten, peanuts, meat, poultry, fish, dairy, eggs
    private static final int[] allergyFlags = new int[] {
            1,
            2,
            4,
            8,
            16,
            32,
            64
    };

    /**
     * Returns true as soon as a bit set in the bitmap has its matching boolean set. For example,
     * bitmap 5 has the gluten and meat bits, so meat = true returns true while only peanut = true
     * returns false.
     */
    public static boolean hasAllergens(int bitmap,
            boolean gluten, boolean peanut, boolean meat, boolean poultry,
            boolean fish, boolean dairy, boolean eggs) {
        boolean[] allergyArray = new boolean[]{
                gluten, peanut, meat, poultry, fish, dairy, eggs
        };
        for (int i = 0; i < allergyFlags.length; ++i) {
            if ((bitmap & allergyFlags[i]) != 0) {
                if (allergyArray[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int[] allergyStringIds = new int[] {
            R.string.allergy_gluten,
            R.string.allergy_peanut,
            R.string.allergy_meat,
            R.string.allergy_poultry,
            R.string.allergy_fish,
            R.string.allergy_dairy,
            R.string.allergy_eggs
    };
    /**
     * Builds the allergen warning from the same matches as hasAllergens. With spelled set, every
     * match is listed with commas. Otherwise the first match is followed by the other_allergens
     * text and the loop stops. Bitmap 3 with gluten and peanut set and spelled false gives prefix,
     * gluten, then other_allergens.
     */
    public static String getAllergyString(int bitmap, boolean gluten, boolean peanut, boolean meat,
            boolean poultry, boolean fish, boolean dairy, boolean eggs, boolean spelled,
            Context context) {
        String result = context.getString(R.string.contains_allergens) + " ";
        boolean[] allergyArray = new boolean[]{
                gluten, peanut, meat, poultry, fish, dairy, eggs
        };
        int count = 0;
        for (int i = 0; i < allergyFlags.length; ++i) {
            if ((bitmap & allergyFlags[i]) != 0) {
                if (allergyArray[i]) {
                    if (count > 0) {
                        if (!spelled) {
                            result += " " + context.getString(R.string.other_allergens);
                            break;
                        } else {
                            result += ", ";
                        }
                    }

                    result += context.getString(allergyStringIds[i]);
                    count++;
                }
            }
        }

        // Without any match the prefix is discarded, so callers get an empty string rather than a
        // bare heading.
        if (count == 0) {
            return "";
        }
        return result;
    }

    private static String strPrice(float price) {
        String priceStr = "";
        // Whole prices print without decimals, so 12.0 gives "12" while 12.5 gives "12.50";
        // String.format uses the default locale's separator here.
        if (round(price, 0) == price) {
            priceStr += (int) (price);
        } else {
            priceStr += String.format("%.2f", price);
        }

        return priceStr;
    }

    public static String getHumanReadablePrice(float minPrice, float highPrice, Context context) {
        String priceStr = "";
        // A zero high price means no price range, so an empty string comes back and minPrice is
        // ignored.
        if (highPrice != 0) {
            priceStr += context.getString(R.string.currency_prefix);
            priceStr += strPrice(minPrice);
            priceStr += " - ";
            priceStr += strPrice(highPrice);
            priceStr += context.getString(R.string.currency_suffix);
        }

        return priceStr;
    }

    public static float dpToPx(float dp, Context context) {
        // Scales density-independent pixels by the current display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String buildMyMealPlanName(String prefix, Context context) {
        StringBuilder nameBuilder = new StringBuilder(prefix);
        Calendar currentDate = Calendar.getInstance();
        // getTime snapshots the date before add moves the calendar, so the start and the end are a
        // week apart.
        Date startDateObj = currentDate.getTime();
        currentDate.add(Calendar.DATE, 7);
        Date endDateObj = currentDate.getTime();
        SimpleDateFormat simpleDateFormat;
        String country = context.getResources().getConfiguration().locale.getCountry();
        // US-locale devices get month/day order; all others get day.month.
        if (country.equalsIgnoreCase("us")) {
            simpleDateFormat = new SimpleDateFormat("MM/dd");
        } else {
            simpleDateFormat = new SimpleDateFormat("dd.MM");
        }
        nameBuilder.append(" ");
        nameBuilder.append(simpleDateFormat.format(startDateObj));
        nameBuilder.append(" - ");
        nameBuilder.append(simpleDateFormat.format(endDateObj));
        return nameBuilder.toString();
    }

    public static String getHost(String uriStr) {
        return getHost(uriStr, false);
    }

    public static String getHost(String uriStr, boolean withProtocol) {
        Uri uri = Uri.parse(uriStr);
        String host = uri.getHost().replaceAll("www\\.", "");
        if (!withProtocol) {
            return host;
        } else {
            return uri.getScheme() + "://" + uri.getHost();
        }
    }

    /**
     * The ranges do not overlap, so at most one assignment happens. Values in the gaps, such as
     * 0.4, return null and get decimal formatting: 0.25 gives "1/4", 0.4 gives "0.4".
     */
    private static String checkAndGetHumanReadable(float val) {
        String result = null;
        // 1/5
        if (val >= 0.18f && val < 0.22f) {
            result = "1/5";
        }
        // 1/4
        if (val >= 0.22f && val < 0.27f) {
            result = "1/4";
        }
        // 1/3
        if (val >= 0.30f && val < 0.36f) {
            result = "1/3";
        }
        // 1/2
        if (val >= 0.45f && val < 0.55f) {
            result = "1/2";
        }
        // 2/3
        if (val >= 0.60f && val < 0.70f) {
            result = "2/3";
        }
        // 3/4
        if (val >= 0.70f && val < 0.80f) {
            result = "3/4";
        }
        // 1 1/2
        if (val >= 1.40f && val < 1.60f) {
            result = "1½";
        }
        return result;
    }

    /**
     * Picks one of three word forms from the last digit and last two digits. 1 and 21 give one; 3
     * gives two; 0, 5, 11 and 14 give many. Fractions fall into the ranges too, so 1.5 gives two.
     */
    public static String getWordForm(float count, String one, String two, String many) {
        float lastDigit = count % 10;
        String result = many;
        if (lastDigit != 0) {
            float lastTwoDigits = count % 100;
            if (lastTwoDigits >= 10 && lastTwoDigits < 21) {
                result = many;
            } else if (lastDigit == 1) {
                result = one;
            } else if (lastDigit > 0 && lastDigit < 5) {
                result = two;
            }
        }
        return result;
    }

    /**
     * Lists the same ids that updateUnit converts to metric when geoLocation is 0.
     */
    public static boolean isAmericanUnit(int unitId) {
        return unitId == 11 ||
                unitId == 50 ||
                unitId == 66 ||
                unitId == 51 ||
                unitId == 53 ||
                unitId == 52;
    }

    /**
     * Rounds half up for non-negative numbers by truncating through an int cast and adding one
     * when the dropped part is at least 0.5: 2.5 gives 3 and 2.4 gives 2 with fraction 0.
     */
    private static float round(float number, int fraction) {
        int up = 1;
        for (int i = 0; i < fraction; i++) {
            up *= 10;
        }
        float temp = number * up;
        float temp1 = (int)temp;
        temp = (temp - (int)temp) >= 0.5f ? ++temp1 : temp1;

        return temp / up;
    }
}
