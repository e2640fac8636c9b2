/*
 * Reply of the banner call. It holds a data block with one splash entry and a list of banners,
 * each banner being an image plus a link target.
 */
package com.melrelin.vdp.rest.model;

import com.google.gson.Gson;

import java.util.List;

public class RequestBanner {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Container for the splash entry and the banners.
     */
    public static class Data {
        private Splash splash;
        private List<Banner> banners;

        public Splash getSplash() {
            return splash;
        }

        public List<Banner> getBanners() {
            return banners;
        }
    }

    public static class Splash {
        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * Serialises the splash back to JSON with a fresh Gson, so printing it shows its JSON
         * form. Under Gson's default settings a null url is left out.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static class Banner {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
