/*
 * Holds the views for one club row and fills them from a list item. Dependencies are injected from
 * the item view's component at construction, and the child views are looked up once and reused on
 * every bind. Binding loads the logo and tints the icon background with the item's color. It also
 * sets the name, address and today's opening hours, and attaches a click handler carrying the
 * item.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.list;

import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.common.presentation.image.loader.ImageQualityPath;
import velrato.android.virtuagym.data.injection.Injector;
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelBus;
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R;

import javax.inject.Inject;

import click.ClickDispatcher;

public class PrideRelListItemViewHolder extends RecyclerView.ViewHolder {

    @Inject public ImageLoader imageLoader;
    @Inject public PrideRelBus bus;
    public ImageView clubIcon;
    public RelativeLayout clubIconBackground;
    public TextView clubName;
    public TextView clubAddress;
    public TextView clubOpeningHours;

    public PrideRelListItemViewHolder(View itemView) {

        super(itemView);

        // Injection has to run here, because bind relies on imageLoader being set.
        Injector.Companion.getViewComponent(itemView).inject(this);

        clubIcon = itemView.findViewById(R.id.club_icon);
        clubIconBackground = itemView.findViewById(R.id.club_icon_background);
        clubName = itemView.findViewById(R.id.club_name);
        clubAddress = itemView.findViewById(R.id.club_address);
        clubOpeningHours = itemView.findViewById(R.id.club_opening_hours);
        itemView.findViewById(R.id.club_opening_hours_container);
    }

    public void bind(PrideRelListItem item) {

        // True when the small logo URL is null or empty. In that case the full logo URL is used if
        // present; for example, small "" with full "x" loads "x", and if both are empty the loader
        // is given null.
        boolean shouldLoadClubImage = item.clubLogoSmallUrl == null || item.clubLogoSmallUrl.length() == 0;

        String logoUrl = null;
        if (shouldLoadClubImage) {
            if (item.clubLogoUrl != null && item.clubLogoUrl.length() != 0) {
                logoUrl = item.clubLogoUrl;
            }
        } else {
            logoUrl = item.clubLogoSmallUrl;
        }

        imageLoader.loadThumbnail(logoUrl, ImageQualityPath.CLUB_IMAGE_300_120).intoView(clubIcon);
        // mutate() gives this row's drawable its own state, so the color filter does not reach
        // other views that share the same background drawable.
        clubIconBackground.getBackground().mutate().setColorFilter(item.backgroundColor, PorterDuff.Mode.SRC_IN);
        clubName.setText(item.clubName);
        clubAddress.setText(item.clubAddress);

        // There are three outcomes: with no weekdays the text is "-", with weekdays but no hours
        // for today it is the closed string, and otherwise it is today's hours; clubOpeningHours
        // itself must not be null.
        if (item.clubOpeningHours.weekdays.size() != 0) {
            String openingHoursToday = item.clubOpeningHours.getOpeningHoursToday();
            if (!TextUtils.isEmpty(openingHoursToday)) {
                clubOpeningHours.setText(openingHoursToday);
            } else {
                clubOpeningHours.setText(itemView.getResources().getString(R.string.closed));
            }
        } else {
            clubOpeningHours.setText("-");
        }

        // A new listener is set on every bind, so clicks on a recycled row go to the item it
        // currently shows.
        itemView.setOnClickListener(new ClickDispatcher(this, item));
    }
}
