package me.midafen.mealplan.http;

import android.content.Context;

import java.io.IOException;

import me.midafen.mealplan.http.json.CouponJson;

/**
 * Redeems a promo code; the answer's identifier says how it went, "internet.error" when the server can't be reached.
 */
public class ActivateCouponTask extends HttpTask<CouponJson, CouponJson> {

    public ActivateCouponTask(Context context) {
        super(context);
    }

    @Override
    protected CouponJson doInBackground(CouponJson... params) {
        // params[0] must be given.
        try {
            // Only IOException is turned into an answer. Anything else thrown here is not caught.
            return request("POST", "/coupons/activate", params[0], CouponJson.class);
        } catch (IOException e) {
            CouponJson result = new CouponJson();
            result.setIdentifier("internet.error");
            return result;
        }
    }
}
