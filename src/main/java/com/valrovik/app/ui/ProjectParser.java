/*
 * Loads a properties file into a Project and answers null instead of throwing when the file cannot
 * be read, has no video, or has a mask count that is not an integer.
 */
package com.valrovik.app.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

// Reads a project file: "video" (the video's path), "finished" (true or false) and "masks" (their count)
public class ProjectParser {

    public static final String PROJECT_FILE = "project.properties";

    public Project parse(String path) {
        Properties properties = new Properties();
        try (FileInputStream input = new FileInputStream(path)) {
            properties.load(input);
            String video = properties.getProperty("video");
            if (video == null)
                return null;
            // A missing value, or any value other than "true" in any letter case, makes the
            // project a draft.
            Project.Type type = Boolean.parseBoolean(properties.getProperty("finished")) ? Project.Type.FINISHED : Project.Type.DRAFT;
            // masks defaults to 0 when it is absent.
            return new Project(path, video, type, Integer.parseInt(properties.getProperty("masks", "0")));
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }
}
