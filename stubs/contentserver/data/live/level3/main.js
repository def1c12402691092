videoTokenizer({"liveUrl":"{base}video/sample.m3u8"});
