CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, value TEXT);
CREATE TABLE Galleries (_id INTEGER PRIMARY KEY AUTOINCREMENT, galleryId TEXT, title TEXT);
CREATE TABLE Photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoId TEXT, galleryId TEXT, attendeeId TEXT, comment TEXT,
    largeImageUrl TEXT, mediumImageUrl TEXT, thumbnailImageUrl TEXT);
CREATE TABLE MyFlaggedContent (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, contentType TEXT, objectId TEXT);
CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, title TEXT, eventDate TEXT, startTime TEXT, endTime TEXT);
CREATE TABLE MySchedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, myScheduleId TEXT, myScheduleObjectId TEXT, objectType TEXT,
    attendeeId TEXT, title TEXT, date TEXT, startTime TEXT, endTime TEXT, userAdded INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
