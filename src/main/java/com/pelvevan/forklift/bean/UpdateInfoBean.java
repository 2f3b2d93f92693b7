/*
 * Represents an update manifest as nested plain objects. Each FileDTO ties a file name to a
 * FileSource holding a URL and to a Checksum that pairs a hash algorithm name with an Inline
 * value. findFile walks the files list in order and returns the first entry whose name contains a
 * given text.
 */
package com.pelvevan.forklift.bean;

import java.util.List;

// 升级清单：版本、操作方式与待升级文件列表
public class UpdateInfoBean {
    private String Version;
    private String operation;
    private List<FileDTO> files;

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOperation() {
        return operation;
    }

    public void setFiles(List<FileDTO> files) {
        this.files = files;
    }

    public List<FileDTO> getFiles() {
        return files;
    }

    // 搜索所有 files， fileName 包含某个关键字
    public FileDTO findFile(String includeStr) {
        // Returns null when the list is null or empty, or when nothing matches. Entries with a
        // null name are skipped. A null includeStr throws once a named entry is reached, and an
        // empty one matches the first named entry.
        if ( null != files && !files.isEmpty() ) {
            for (FileDTO file: files) {
                if ( null != file.fileName && file.fileName.contains(includeStr)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Its checksum text sits two levels down, in Checksum, then inline, then value.
     */
    public static class FileDTO {
        private String fileName;
        private FileSource fileSource;
        private Checksum checksum;

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileSource(FileSource fileSource) {
            this.fileSource = fileSource;
        }

        public FileSource getFileSource() {
            return fileSource;
        }

        public void setChecksum(Checksum checksum) {
            this.checksum = checksum;
        }

        public Checksum getChecksum() {
            return checksum;
        }
    }

    public static class FileSource {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Keeps the algorithm name separate from the value. Nothing in this class computes or compares
     * a hash.
     */
    public static class Checksum {
        private Inline inline;
        private String hashAlgorithm;

        public void setInline(Inline inline) {
            this.inline = inline;
        }

        public Inline getInline() {
            return inline;
        }

        public void setHashAlgorithm(String hashAlgorithm) {
            this.hashAlgorithm = hashAlgorithm;
        }

        public String getHashAlgorithm() {
            return hashAlgorithm;
        }
    }

    public static class Inline {
        private String value;

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getVersion() {
        return Version;
    }
}
