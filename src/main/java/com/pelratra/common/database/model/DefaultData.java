/*
 * Builds a fixed, ordered list of eight preset stations, each made with the three-argument
 * constructor, so its id stays null and favourite starts false.
 */
package com.pelratra.common.database.model;

import java.util.ArrayList;

public class DefaultData {

    /**
     * Creates the default list of preset stations.
     *
     * @return required data
     */
    public static ArrayList<Station> getDefaultData() {
        // A new list is built on every call, so a caller can change the returned list without
        // affecting later calls, and entries keep the order they were added in.
        ArrayList<Station> data = new ArrayList<>();
        data.add(new Station("Radio Kontakt Plus", "Kosovska Mitrovica", "http://cast.oblak.in:9340/"));
        data.add(new Station("Radio K4", "Priština", "http://fm.radiokfor.com:8090/"));
        data.add(new Station("Radio Impuls", "Leposavić", "http://95.211.166.127:8026/"));
        data.add(new Station("Radio Gračanica", "Gračanica", "http://188.40.95.74:8012/"));
        data.add(new Station("Radio Goražđevac", "Goražđevac - Peć", "http://46.99.146.232:8000/"));
        data.add(new Station("RTK Radio Blue Sky", "Priština", "http://82.114.72.2:8098/"));
        data.add(new Station("Kiss Radio", "Kosovska Mitrovica", "http://cast.oblak.in:9515/"));
        data.add(new Station("Radio Vitez", "Preoce", "http://95.154.254.157:9832/"));
        return data;
    }
}
