/*
 * Shows the store screen: a two-column grid of issues, an optional banner pager and a bottom web
 * banner loaded through BaseActivity. All issue and banner data comes from the host activity
 * captured in onAttach. The host also receives every issue tap and supplies the WebViewClient that
 * banner taps go through. IssueAdapter and BannerAdapter are non-static inner classes, which gives
 * them access to host and getActivity().
 */
package net.pelretor.appusers.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrelin.vdp.callback.IssueItemView;
import com.melrelin.vdp.rest.model.Issue;
import com.melrelin.vdp.rest.model.RequestBanner;
import com.melrelin.vdp.view.AspectViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.pelretor.appusers.BaseActivity;
import net.pelretor.appusers.R;

public class StoreFragment extends Fragment {
	/**
	 * Set in onAttach, which the framework calls before onCreateView, so the view code uses it
	 * without a null check; the cast throws ClassCastException if the activity does not implement
	 * IssueItemView.
	 */
	IssueItemView host;

	public static StoreFragment newInstance() {
		return new StoreFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		host = (IssueItemView) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store, container, false);
		RecyclerView grid = (RecyclerView) view.findViewById(R.id.gridStore);
		grid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		grid.setAdapter(new IssueAdapter(host.getRequest().getIssues()));
		// the banner is null after the activity is recreated
		AspectViewPager pager = (AspectViewPager) view.findViewById(R.id.pagerBanner);
		RequestBanner banner = host.getBanner();
		// The checks short-circuit left to right, so getData() is never called on a null banner. A
		// null or empty banner list also hides the pager; for example, zero banners gives GONE
		// rather than an empty pager.
		if (banner != null && banner.getData().getBanners() != null && !banner.getData().getBanners().isEmpty())
			pager.setPagerAdapter(new BannerAdapter(banner.getData().getBanners()));
		else
			pager.setVisibility(View.GONE);
		((BaseActivity) getActivity()).loadBanner((WebView) view.findViewById(R.id.bottomBanner), BaseActivity.screenBannerType, "store");
		return view;
	}

	static class IssueHolder extends RecyclerView.ViewHolder {
		ImageView cover;
		TextView title;

		IssueHolder(View view) {
			super(view);
			cover = (ImageView) view.findViewById(R.id.imgStoreCover);
			title = (TextView) view.findViewById(R.id.txtStoreTitle);
		}
	}

	class IssueAdapter extends RecyclerView.Adapter<IssueHolder> {
		final List<Issue> issues;

		IssueAdapter(List<Issue> issues) {
			this.issues = issues;
		}

		@Override
		public IssueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new IssueHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_issue, parent, false));
		}

		@Override
		public void onBindViewHolder(IssueHolder holder, final int position) {
			// The click listener is rebuilt on every bind, so a recycled holder reports the issue
			// it currently shows, together with the position it was bound at.
			final Issue issue = issues.get(position);
			holder.title.setText(issue.getTitle());
			// Picasso shows no_content until the cover arrives and ties the request to this
			// ImageView, so an older load for a recycled cell does not overwrite the new cover.
			Picasso.with(getActivity()).load(issue.getCover()).placeholder(R.drawable.no_content).into(holder.cover);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					host.onIssueClicked(v, position, issue);
				}
			});
		}

		@Override
		public int getItemCount() {
			return issues.size();
		}
	}

	class BannerAdapter extends PagerAdapter {
		final List<RequestBanner.Banner> banners;

		BannerAdapter(List<RequestBanner.Banner> banners) {
			this.banners = banners;
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a page matches only
			// its own view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final RequestBanner.Banner banner = banners.get(position);
			ImageView image = new ImageView(container.getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Picasso.with(getActivity()).load(banner.getImage()).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// banner links follow the same rules as links in the banner web views
					host.getWebViewClient().shouldOverrideUrlLoading(null, banner.getUrl());
				}
			});
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView in instantiateItem; without it, pages the pager drops would stay
			// in the container.
			container.removeView((View) object);
		}
	}
}
