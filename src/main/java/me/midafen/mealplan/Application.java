package me.midafen.mealplan;

public class Application extends android.app.Application {
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The running application, for the parts that are not handed a Context.
     */
    public static Application getInstance() {
        return instance;
    }
}
