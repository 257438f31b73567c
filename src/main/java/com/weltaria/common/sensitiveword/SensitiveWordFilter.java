package com.weltaria.common.sensitiveword;

import com.weltaria.common.UserAppHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The sensitive-word list as a tree of characters: each word is a path from the root to a node
 * that ends a word. The list is one word a line, UTF-8: the bundled asset (version
 * SensitiveWordUtil.CUR_ASSETS_VER) or, for any other version, the downloaded file at path.
 */
public class SensitiveWordFilter {
    /** Match type: at each place of the text take the shortest listed word that starts there. */
    public static int minMatchTYpe = 1;

    private static class Node {
        final Map<Character, Node> next = new HashMap<>();
        boolean end;
    }

    private volatile Node root = new Node();

    public void loadSensitiveWord(String ver, String path) {
        Node tree = new Node();
        int count = 0;
        try {
            File file = new File(path);
            InputStream in = !SensitiveWordUtil.CUR_ASSETS_VER.equals(ver) && file.exists()
                    ? new FileInputStream(file)
                    : UserAppHelper.curApp().getAssets().open(SensitiveWordUtil.FIEL_NAME_ASSETS);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                Node node = tree;
                for (int i = 0; i < line.length(); i++) {
                    Node child = node.next.get(line.charAt(i));
                    if (child == null) {
                        child = new Node();
                        node.next.put(line.charAt(i), child);
                    }
                    node = child;
                }
                node.end = true;
                count++;
            }
            reader.close();
        } catch (Exception e) {
            SensitiveWordUtil.log("加载敏感词库失败：" + e);
            return;
        }
        root = tree;
        SensitiveWordUtil.log("加载敏感词库 ver:" + ver + ", 词数:" + count);
    }

    public void reLoadSensitiveWord(String ver, String path) {
        loadSensitiveWord(ver, path);
    }

    /**
     * The listed words found in text. With minMatchTYpe a match ends at the first word end;
     * otherwise at the longest. The search goes on after each word found.
     */
    public Set<String> getSensitiveWord(String text, int matchType) {
        Set<String> words = new HashSet<>();
        Node tree = root;
        for (int i = 0; i < text.length(); i++) {
            Node node = tree;
            int length = 0;
            for (int j = i; j < text.length(); j++) {
                node = node.next.get(text.charAt(j));
                if (node == null) {
                    break;
                }
                if (node.end) {
                    length = j - i + 1;
                    if (matchType == minMatchTYpe) {
                        break;
                    }
                }
            }
            if (length > 0) {
                words.add(text.substring(i, i + length));
                i += length - 1;
            }
        }
        return words;
    }
}
