package me.midafen.mealplan.http;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import me.midafen.mealplan.common.CacheDatabase;
import me.midafen.mealplan.http.json.PlanJson;

/**
 * Loads the catalogue of meal plans, each with its recipes put in the cache so that its summary shows them;
 * an empty list on an error.
 */
public class GetPlansTask extends HttpTask<Void, List<PlanJson>> {

    public GetPlansTask(Context context) {
        super(context);
    }

    @Override
    protected List<PlanJson> doInBackground(Void... params) {
        try {
            List<PlanJson> plans = request("GET", "/plans", null, new TypeToken<List<PlanJson>>() {}.getType());
            for (PlanJson plan : plans) {
                CacheDatabase.getInstance().getPlanById(plan.getId(), false, context);
            }
            return plans;
        } catch (IOException e) {
            return new LinkedList<>();
        }
    }
}
