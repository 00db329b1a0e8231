package org.zeroturnaround.jrebel.weld;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches the last-modified times of an archive's beans.xml files. Locations that are not plain
 * files (inside a jar) are not watched: jars change only on redeploy.
 */
public class BeansXmlMonitor {

    private final Map<File, Long> files = new HashMap<File, Long>();

    public BeansXmlMonitor() {
    }

    public BeansXmlMonitor(Iterable<?> locations) {
        for (Object location : locations)
            add(location);
    }

    /** Takes a URL, URI or File. */
    public synchronized void add(Object location) {
        try {
            if (location instanceof URL)
                location = ((URL) location).toURI();
            if (location instanceof URI && "file".equals(((URI) location).getScheme()))
                location = new File((URI) location);
        } catch (Exception e) {
            return;
        }
        if (location instanceof File)
            files.put((File) location, ((File) location).lastModified());
    }

    /** True once for each change of any of the files. */
    public synchronized boolean isBeansXmlModified() {
        boolean modified = false;
        for (Map.Entry<File, Long> e : files.entrySet()) {
            long time = e.getKey().lastModified();
            if (time != e.getValue()) {
                e.setValue(time);
                modified = true;
            }
        }
        return modified;
    }
}
