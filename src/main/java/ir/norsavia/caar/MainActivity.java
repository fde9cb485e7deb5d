/*
 * Hosts the app's five main screens in one frame and switches among them from a bottom bar. Each
 * tap begins one FragmentTransaction and commits it. currentItem (1 home, 2 products, 3 cart, 4
 * repair, 5 profile) stops a tab from being re-selected and decides what Back does. GoToProduct,
 * GoToHome, onActivityResult and onBackPressed all reach a tab by building a bare View with that
 * tab's id and passing it to BottomNavigationClick, so that method is the single path for changing
 * screens. The profile tab opens only when a "user_token" key is saved; otherwise the phone-entry
 * screen is started instead.
 */
package ir.norsavia.caar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentTransaction;

import ir.norsavia.caar.Activity.Login.EnterPhoneActivity;
import ir.norsavia.caar.Fragmetns.CartFragment;
import ir.norsavia.caar.Fragmetns.HomeFragment;
import ir.norsavia.caar.Fragmetns.ProductsFragment;
import ir.norsavia.caar.Fragmetns.ProfileFragment;
import ir.norsavia.caar.Fragmetns.RepairmanFragment;
import ir.norsavia.caar.Utils.PrefUtils;

public class MainActivity extends BaseActivity
{
    //*********** Global
    private static final String TAG = "MainActivity";
    /**
     * Set in a field initializer so that the fragment fields below, which are initialized after it
     * in declaration order, receive this activity at construction time, before onCreate runs.
     */
    Activity mContext = MainActivity.this;

    private LinearLayout bottomNavigation;

    private ImageView imgBottomNavigationHome;
    private TextView txtBottomNavigationHome;
    private LinearLayout bottomNavigationHome;

    private ImageView imgBottomNavigationProducts;
    private TextView txtBottomNavigationProducts;
    private LinearLayout bottomNavigationProducts;

    private ImageView imgBottomNavigationCart;
    private TextView txtBottomNavigationCart;
    private LinearLayout bottomNavigationCart;

    private ImageView imgBottomNavigationRepair;
    private TextView txtBottomNavigationRepair;
    private LinearLayout bottomNavigationRepair;

    private ImageView imgBottomNavigationProfile;
    private TextView txtBottomNavigationProfile;
    private LinearLayout bottomNavigationProfile;

    private ImageView imgSplash;
    private FrameLayout frameLayout;


    //*********** Fragments
    boolean twoExit = false;
    /**
     * Index of the shown tab, 1 to 5 in bar order. It starts at 1 because initBottomNavigation
     * places the home fragment first.
     */
    int currentItem = 1;
    /**
     * Each fragment is created once per activity instance, and the same object is passed to every
     * replace for its tab.
     */
    HomeFragment homeFragment = new HomeFragment(mContext);
    public ProductsFragment productsFragment = new ProductsFragment(mContext);
    CartFragment cartFragment = new CartFragment(mContext);
    RepairmanFragment repairmanFragment = new RepairmanFragment(mContext);
    ProfileFragment profileFragment = new ProfileFragment(mContext);

    //*********** Utils
    FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById searches this content view.
        setContentView(R.layout.activity_main);

        initViews();

        consSplash.setVisibility(View.VISIBLE);
        initBottomNavigation();
    }


    /*########### Bottom Navigation Configuration ###########*/

    private void initBottomNavigation()
    {
        // Places the home fragment without calling bottomNavigationActive, so the bar's images and
        // text styles are left as they are; currentItem is reset to match the shown fragment.
        ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameLayout, homeFragment);
        ft.commit();

        currentItem = 1;
    }

    public void BottomNavigationClick(View view)
    {
        // The transaction is begun before the switch and committed after it on every path. A tap
        // on the tab already shown, or on profile without a token, therefore commits an empty
        // transaction.
        ft = getSupportFragmentManager().beginTransaction();

        switch (view.getId())
        {
            case R.id.bottomNavigationHome:
            {
                // Tapping the tab already shown changes nothing beyond that empty commit; the
                // progress bar and the highlight stay as they were.
                if (currentItem == 1)
                    break;

                // showProgressBar(true) is called before the replace is committed, and this method
                // never turns it off again.
                showProgressBar(true);

                currentItem = 1;
                bottomNavigationActive(imgBottomNavigationHome, txtBottomNavigationHome);

                ft.replace(R.id.frameLayout, homeFragment);
                break;
            }
            case R.id.bottomNavigationProducts:
            {
                if (currentItem == 2)
                    break;

                showProgressBar(true);

                currentItem = 2;
                bottomNavigationActive(imgBottomNavigationProducts, txtBottomNavigationProducts);

                ft.replace(R.id.frameLayout, productsFragment);
                break;
            }

            case R.id.bottomNavigationCart:
            {
                if (currentItem == 3)
                    break;

                showProgressBar(true);

                currentItem = 3;
                bottomNavigationActive(imgBottomNavigationCart, txtBottomNavigationCart);

                ft.replace(R.id.frameLayout, cartFragment);
                break;
            }

            case R.id.bottomNavigationRepair:
            {
                if (currentItem == 4)
                    break;

                showProgressBar(true);

                currentItem = 4;
                bottomNavigationActive(imgBottomNavigationRepair, txtBottomNavigationRepair);

                ft.replace(R.id.frameLayout, repairmanFragment);
                break;
            }

            case R.id.bottomNavigationProfile:
            {
                if (currentItem == 5)
                    break;

                // Without a saved "user_token" key the tab is not switched. currentItem and the
                // highlight stay on the previous tab and EnterPhoneActivity is started, so a later
                // tap on profile checks the key again.
                if (PrefUtils.hasKey(mContext, "user_token"))
                {
                    currentItem = 5;
                    showProgressBar(true);

                    bottomNavigationActive(imgBottomNavigationProfile, txtBottomNavigationProfile);

                    ft.replace(R.id.frameLayout, profileFragment);
                }

                else
                    startActivity(new Intent(mContext, EnterPhoneActivity.class));
                break;
            }
        }

        ft.commit();
    }

    /**
     * Restyles all five tabs by comparing ids with the chosen image and text, so exactly one tab
     * ends up active as long as the five views have distinct ids. For example, passing
     * imgBottomNavigationCart and txtBottomNavigationCart gives cart ic_cart_active and the active
     * text style, and gives the other four their deactive drawables and style.
     */
    private void bottomNavigationActive(ImageView imgView, TextView txtView)
    {
        imgBottomNavigationHome.setImageResource(imgView.getId() == imgBottomNavigationHome.getId() ? R.drawable.ic_home_active : R.drawable.ic_home_deactive);
        imgBottomNavigationProducts.setImageResource(imgView.getId() == imgBottomNavigationProducts.getId() ? R.drawable.ic_product_list_active : R.drawable.ic_product_list_deactive);
        imgBottomNavigationCart.setImageResource(imgView.getId() == imgBottomNavigationCart.getId() ? R.drawable.ic_cart_active : R.drawable.ic_cart_deactive);
        imgBottomNavigationRepair.setImageResource(imgView.getId() == imgBottomNavigationRepair.getId() ? R.drawable.ic_repair_active : R.drawable.ic_repair_deactive);
        imgBottomNavigationProfile.setImageResource(imgView.getId() == imgBottomNavigationProfile.getId() ? R.drawable.ic_profile_active : R.drawable.ic_profile_deactive);

        TextViewCompat.setTextAppearance(txtBottomNavigationHome, (txtView.getId() == txtBottomNavigationHome.getId() ? R.style.TextViewBottomNavigationStyleActive : R.style.TextViewBottomNavigationStyleDeactive));
        TextViewCompat.setTextAppearance(txtBottomNavigationProducts, (txtView.getId() == txtBottomNavigationProducts.getId() ? R.style.TextViewBottomNavigationStyleActive : R.style.TextViewBottomNavigationStyleDeactive));
        TextViewCompat.setTextAppearance(txtBottomNavigationCart, (txtView.getId() == txtBottomNavigationCart.getId() ? R.style.TextViewBottomNavigationStyleActive : R.style.TextViewBottomNavigationStyleDeactive));
        TextViewCompat.setTextAppearance(txtBottomNavigationRepair, (txtView.getId() == txtBottomNavigationRepair.getId() ? R.style.TextViewBottomNavigationStyleActive : R.style.TextViewBottomNavigationStyleDeactive));
        TextViewCompat.setTextAppearance(txtBottomNavigationProfile, (txtView.getId() == txtBottomNavigationProfile.getId() ? R.style.TextViewBottomNavigationStyleActive : R.style.TextViewBottomNavigationStyleDeactive));
    }

    /**
     * Builds a View that is never attached, only to carry the products tab id into
     * BottomNavigationClick, which reads nothing from it but getId. The call is ignored when
     * products is already shown.
     */
    public void GoToProduct()
    {
        View v = new View(mContext);
        v.setId(R.id.bottomNavigationProducts);
        BottomNavigationClick(v);
    }

    /**
     * Uses the same id-carrying View as GoToProduct, here for the home tab.
     */
    public void GoToHome()
    {
        View v = new View(mContext);
        v.setId(R.id.bottomNavigationHome);
        BottomNavigationClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 212 with RESULT_OK is handled. The screen switches to the cart tab and
        // then calls cartFragment.getData(true), even when cart was already shown and no switch
        // happened.
        if (resultCode == RESULT_OK && requestCode ==212)
        {
            View v = new View(mContext);
            v.setId(R.id.bottomNavigationCart);
            BottomNavigationClick(v);

            cartFragment.getData(true);
        }
    }

    /*########### Bottom Navigation Configuration ###########*/


    /*########### Generals ###########*/

    @Override
    public void onBackPressed()
    {
        // Back first returns to the home tab from any other tab; only from home can it leave the
        // activity.
        if (currentItem != 1)
        {
            View v = new View(mContext);
            v.setId(R.id.bottomNavigationHome);
            BottomNavigationClick(v);
        }

        else
        {
            // Leaving needs two presses on home within 2000 ms. The first press shows a prompt and
            // sets twoExit, and the delayed runnable clears it. Example: presses at 0 ms and 1500
            // ms exit, while presses at 0 ms and 2500 ms only show the prompt twice.
            if (twoExit == true)
                super.onBackPressed();

            else
            {
                Toast("برای خروج یک بار دیگر کلیک کنید");
                twoExit = true;

                // The no-argument Handler posts to the calling thread's looper, here the main
                // thread, so twoExit is read and cleared on the same thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        twoExit = false;
                    }
                }, 2000);
            }
        }
    }

    /*########### Generals ###########*/

    private void initViews()
    {
        // Must run after setContentView. Each lookup returns null if its id is absent from the
        // activity_main layout.
        imgBottomNavigationHome = findViewById(R.id.imgBottomNavigationHome);
        txtBottomNavigationHome = findViewById(R.id.txtBottomNavigationHome);
        bottomNavigationHome = findViewById(R.id.bottomNavigationHome);
        imgBottomNavigationProducts = findViewById(R.id.imgBottomNavigationProducts);
        txtBottomNavigationProducts = findViewById(R.id.txtBottomNavigationProducts);
        bottomNavigationProducts = findViewById(R.id.bottomNavigationProducts);
        imgBottomNavigationCart = findViewById(R.id.imgBottomNavigationCart);
        txtBottomNavigationCart = findViewById(R.id.txtBottomNavigationCart);
        bottomNavigationCart = findViewById(R.id.bottomNavigationCart);
        imgBottomNavigationRepair = findViewById(R.id.imgBottomNavigationRepair);
        txtBottomNavigationRepair = findViewById(R.id.txtBottomNavigationRepair);
        bottomNavigationRepair = findViewById(R.id.bottomNavigationRepair);
        imgBottomNavigationProfile = findViewById(R.id.imgBottomNavigationProfile);
        txtBottomNavigationProfile = findViewById(R.id.txtBottomNavigationProfile);
        bottomNavigationProfile = findViewById(R.id.bottomNavigationProfile);
        bottomNavigation = findViewById(R.id.bottomNavigation);
        imgSplash = findViewById(R.id.imgSplash);
        frameLayout = findViewById(R.id.frameLayout);
    }
}
